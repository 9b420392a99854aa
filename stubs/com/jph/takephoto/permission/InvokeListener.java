package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

/**
 * Stand-in for TakePhoto's InvokeListener (camera and gallery, not served by the registry):
 * asked before each TakePhoto call whether it may run now.
 */
public interface InvokeListener {
	PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
