/*
 * Wraps the process-wide default greenrobot EventBus in static, class-synchronised helpers.
 * register and unregister check isRegistered first, so repeated calls do nothing. Each post helper
 * wraps a string description and an integer in one of four Event subclasses. A subscriber chooses
 * which events it receives by the parameter type of its handler, and the thread a handler runs on
 * follows EventBus's handler method names, which the four interfaces spell out.
 */
package com.jalvirel.fintv.kline;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

public class MlsEventBus {
    private static EventBus mEventBus = EventBus.getDefault();
    public static final String K_CHART_VOLUME_CROSS_X = "com.yilong.charts.k_chart_volume_cross_x";
    public static final String K_CHART_VOLUME_LEFT_AXISY_TITLE_WIDTH = "com.yilong.charts.k_chart_volume_left_axisy_title_width";
    public static final String K_CHART_VOLUME_VOLUEM_CALLBACK_WIDTH = "com.yilong.charts.k_chart_volume_left_axisy_callback_title_width";
    public static final String K_CHART_VOLUME_VOLUEM_SCROLL_TO = "com.yilong.charts.k_chart_volume_scroll_to";

    /**
     * A null object is ignored. If the bus rejects the object, for instance because it declares no
     * handler methods, the EventBusException is swallowed and the object stays unregistered with
     * no sign to the caller.
     */
    public static synchronized void register(Object object) {
        if (object != null)
            if (!mEventBus.isRegistered(object)) {
                try {
                    mEventBus.register(object);
                } catch (EventBusException e) {

                    // 注册失败时忽略
                }
            }
    }

    public static synchronized void unregister(Object object) {
        if (object != null)
            if (mEventBus.isRegistered(object)) {
                mEventBus.unregister(object);
            }
    }

    /**
     * 普通事件
     *
     * @param object
     */
    public static synchronized void post(String eventDes, int object) {
        // The int is boxed to Integer for the event; only PostEvent subscribers receive it.
        mEventBus.post(new PostEvent(eventDes, object));
    }

    /**
     * 主线程执行
     *
     * @param eventDes
     * @param object
     */
    public static synchronized void postMainThread(String eventDes, Integer object) {
        mEventBus.post(new MainEvent(eventDes, object));
    }

    /**
     * 后台线程执行
     *
     * @param eventDes
     * @param object
     */
    public static synchronized void postBackgroundThread(String eventDes, int object) {
        mEventBus.post(new BackEvent(eventDes, object));
    }

    /**
     * 其他线程执行
     *
     * @param eventDes
     * @param object
     */
    public static synchronized void postAsync(String eventDes, int object) {
        mEventBus.post(new AsyncEvent(eventDes, object));
    }


    /**
     * Implementing one of these interfaces gives a subscriber the handler name EventBus looks for
     * and the event type it should accept.
     */
    public interface OnEvent {
        void onEvent(PostEvent postEvent);
    }


    public interface OnEventMainThread {
        void onEventMainThread(MainEvent mainEvent);
    }

    public interface OnEventBackgroundThread {
        void onEventBackgroundThread(BackEvent backEvent);
    }

    public interface OnEventAsync {
        void onEventAsync(AsyncEvent asyncEvent);
    }


    /**
     * The subclasses below add nothing but their type, which is what routes each event to its
     * subscribers. eventObject always holds the Integer passed to a post helper.
     */
    private static class Event {
        public String eventDes;

        public Event(String des, Object object) {
            eventDes = des;
            eventObject = object;
        }

        public Object eventObject;

    }

    public static class PostEvent extends Event {
        public PostEvent(String des, Integer object) {
            super(des, object);
        }
    }

    public static class MainEvent extends Event {
        public MainEvent(String des, Integer object) {
            super(des, object);
        }
    }

    public static class BackEvent extends Event {
        public BackEvent(String des, Integer object) {
            super(des, object);
        }
    }

    public static class AsyncEvent extends Event {
        public AsyncEvent(String des, Integer object) {
            super(des, object);
        }
    }
}
