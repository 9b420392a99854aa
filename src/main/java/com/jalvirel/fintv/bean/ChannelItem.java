/*
 * Describes one selectable column entry with a database id, df_id, two display names, a position,
 * a selected flag, a uid and a type. It is Serializable, so instances can go through Java
 * serialization. Public fields and accessors touch the same values, so either route reads and
 * writes them.
 */
package com.jalvirel.fintv.bean;

import java.io.Serializable;

public class ChannelItem implements Serializable {

	/** 
	 * 收藏页面所需要的block
	 */
	private static final long serialVersionUID = -6465237897027410019L;
	/**
	 * 数据库主键，栏目 自增长
	 */
	public Integer id;

	/**
	 * 栏目id 对应 频道id
	 */
	public String df_id;

	/**
	 * 显示的内容 简体
	 */
	public String name_cn;

	/**
	 * 显示的内容 繁体
	 */
	public String name_hk;
	/**
	 * 栏目在整个频道列表中的排序
	 */
	public Integer orderId;
	/**
	 * 栏目是否被选择
	 */
	public Integer selected;
	
	public String uid;
	//对应板块 type表示栏目名称
	public String type;
	
	
	

	
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * setId and setOrderId each come in an Integer form and an int form; a null argument selects
	 * the Integer form, which is the only setter that can clear the field.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public ChannelItem() {
	}
	
	public String getDf_id() {
		return df_id;
	}

	public void setDf_id(String df_id) {
		this.df_id = df_id;
	}

	/**
	 * Unboxes id, so it throws NullPointerException while id is null, as it is after the
	 * no-argument constructor; getOrderId behaves the same way.
	 */
	public int getId() {
		return id;
	}

	public int getOrderId() {
		return orderId;
	}

	/**
	 * Unlike getId and getOrderId, this returns the Integer itself, so null passes through.
	 */
	public Integer getSelected() {
		return selected;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}
	public String getName_cn() {
		return name_cn;
	}

	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}

	public String getName_hk() {
		return name_hk;
	}

	public void setName_hk(String name_hk) {
		this.name_hk = name_hk;
	}

	/**
	 * 初始化频道
	 * 
	 */
	public ChannelItem(Integer id,String df_id,String name_cn,String name_hk,Integer orderId, 
			Integer selected, String uid,String type) {
		super();
		this.id = id;
		this.df_id=df_id;
		this.name_cn=name_cn;
		this.name_hk=name_hk;
		this.orderId = orderId;
		this.selected = selected;
		this.uid=uid;
		this.type=type;
	}

	@Override
	public String toString() {
		return "ChannelItem [id=" + id + ", df_id=" + df_id + ", name_cn=" + name_cn
				+ ", name_hk=" + name_hk + ", orderId=" + orderId
				+ ", selected=" + selected + ", uid=" + uid + ", type=" + type
				+ "]";
	}

}
