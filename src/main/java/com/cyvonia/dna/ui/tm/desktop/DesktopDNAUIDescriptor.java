/*
 * Describes the desktop client to the UI engine: it gives fixed app and UI type strings, a default
 * service and two shared services, and turns any thrown error into a one-line JSON reply on the
 * channel. Errors raised while writing that reply are swallowed.
 */
package com.cyvonia.dna.ui.tm.desktop;

import com.cyvonia.dna.ui.common.internal.JWTProperty;
import com.cyvonia.dna.ui.common.internal.LogUtil;
import com.cyvonia.dna.ui.engine.ClientDescriptor;
import com.cyvonia.dna.ui.engine.ServerException;
import com.cyvonia.dna.ui.engine.Service;
import com.cyvonia.dna.ui.engine.UIChannel;
import com.cyvonia.dna.ui.engine.UIService;
import com.cyvonia.dna.ui.wt.adapter.desktop.service.DefaultService;
import com.cyvonia.dna.ui.wt.adapter.desktop.service.RichListHtmlService;
import com.cyvonia.dna.ui.wt.adapter.desktop.service.StyleSheetService;

import org.json.JSONObject;

public class DesktopDNAUIDescriptor implements ClientDescriptor {

	@Override
	public String getAppType() {
		return "dnaui";
	}

	@Override
	public UIService getDefaultService() {
		return new DefaultService();
	}

	@Override
	public Service[] getServices() {
		// A new array is built on each call, holding the two singleton instances.
		return new Service[] { StyleSheetService.INSTANCE, RichListHtmlService.INSTANCE };
	}

	@Override
	public String getUIType() {
		return "desktop";
	}

	@Override
	public void processExcpetion(UIChannel channel, Throwable throwable) {
		try {
			JSONObject errorObject = new JSONObject();
			// These defaults stay for any throwable that is not a ServerException.
			int code = 500;
			String message = "未处理的服务器端异常";
			if (throwable instanceof ServerException) {
				// The exception's own code is sent; only the codes tested below get a specific
				// message, so for example 555 keeps the generic one.
				code = ((ServerException) throwable).getCode();
				if (code == 556)
					message = "由于长时间未操作界面，会话过期";
				else if (code == 558)
					message = "界面引擎发生严重错误，并发访问UI线程";
				else if (code == 554)
					message = "服务器正在启动，请稍后重试";
				else if (code == 553)
					message = "无效的界面入口名称";
				else if (code == 552)
					message = "无效的服务ID";
				else if (code == 557)
					message = "由于服务器已重启，会话过期";
				else if (code == 559)
					message = "当前会话的UI线程未结束，请按F6建立新的会话";
			}
			errorObject.put("error-code", code);
			errorObject.put("error-message", message);
			// Sends an object with keys error-code and error-message, then a newline and a flush.
			channel.getWriter().print(errorObject.toString());
			channel.getWriter().println();
			channel.getWriter().flush();
		} catch (Throwable e) {
			// Logged only in development mode; otherwise the failure is silent.
			if (JWTProperty.DEVOLOPE_MODE)
				LogUtil.log(e);
		}
	}

}
