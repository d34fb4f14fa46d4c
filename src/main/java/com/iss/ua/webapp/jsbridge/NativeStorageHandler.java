/*
 * Serves key/value storage requests that a web page encodes in a "nativestorage:" URL: the rest of
 * the URL is decoded and parsed as JSON into an entity, process runs the operation named by its
 * type through NativeStorageDao, and the result is sent back by loading a javascript: URL that
 * calls the page's named function with the escaped JSON. The work runs synchronously on the
 * calling thread, and each request opens and then releases the shared database through
 * NativeStorageDbHelper.
 */
package com.iss.ua.webapp.jsbridge;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.iss.ua.webapp.entity.JsNativeStorageEntity;
import com.iss.ua.webapp.jsbridge.base.BaseSchemeHandler;
import com.iss.ua.webapp.ui.BaseWebViewActivity;

import java.io.UnsupportedEncodingException;

/**
 * 
 * Function: 		本地存储处理器
 */
public class NativeStorageHandler extends BaseSchemeHandler {
	
	public NativeStorageHandler(Context context) {
		super(context);
	}

	@Override
	public void handle(String url) {
		// The prefix is removed by length alone, and if decoding fails the raw text is parsed.
		String reqStr = url.substring("nativestorage:".length());
		try {
			reqStr = decodeUrl(reqStr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.v("", "decodeReqStr=" + reqStr);
		TypeReference<JsNativeStorageEntity> tr = new TypeReference<JsNativeStorageEntity>(){};
		JsNativeStorageEntity jsNativeStorageEntity = JSON.parseObject(reqStr, tr);
		// Invalid JSON or a callback name rejected by isFunctionName ends the request with no
		// reply, since that name is spliced into script.
		if (jsNativeStorageEntity == null || !isFunctionName(jsNativeStorageEntity.jsCallback)) {
			return;
		}

		JsNativeStorageEntity resultEntity = process(jsNativeStorageEntity);
		
		StringBuilder sb = new StringBuilder();
		sb.append("javascript:");
		sb.append(jsNativeStorageEntity.jsCallback).append("(");
		// The reply carries only rcode, the value for lookups and callbackId, all built in
		// process.
		sb.append("'").append(escapeJsString(resultEntity.toJsonStr())).append("'");
		sb.append(")");
		((BaseWebViewActivity)context).loadUrl(sb.toString());
	}
	
	/**
	 * 
	 * Description: 保存、查找、删除操作
	 * 类型：1 保存, 2 查找, 3 删除, 4 删除全部；rcode：0 成功, 1 失败, 3 无结果
	 * @param jsNativeStorageEntity
	 * @return JsNativeStorageEntity '返回值'
	 */
	private JsNativeStorageEntity process(JsNativeStorageEntity jsNativeStorageEntity) {
		// The DAO holds no state, so a new one per request is enough.
		NativeStorageDao dao =  new NativeStorageDao();
		// Opened before the switch and closed after it, so every branch, including the
		// invalid-type ones, keeps the open count balanced.
		SQLiteDatabase db = NativeStorageDbHelper.openDatabase(context);
		JsNativeStorageEntity newEntity = new JsNativeStorageEntity();
		if (jsNativeStorageEntity.type != null) {
			boolean flag = false;
			switch (jsNativeStorageEntity.type) {
			case 1:
				// Saving is an upsert: if a row with this name exists it is updated, otherwise one
				// is inserted, so saving name "k" twice leaves its rows holding the second value.
				Cursor cursor = dao.query(jsNativeStorageEntity, db);
				if (null != cursor && cursor.getCount() > 0) {
					flag = dao.update(jsNativeStorageEntity, db);
				} else {
					flag = dao.insert(jsNativeStorageEntity, db);	
				}
				if (cursor != null) {
					cursor.close();
				}
				// rcode 0 means success and 1 means failure.
				if (flag) {
					newEntity.rcode = 0;
				} else {
					newEntity.rcode = 1;
				}
				break;
			case 2: 
				Cursor queryCursor = dao.query(jsNativeStorageEntity, db);
				if (queryCursor != null) {
					// Only the first matching row is read; rcode 3 means the name is absent, while
					// 1 means no query ran because the name was null.
					if (queryCursor.getCount() > 0) {
						queryCursor.moveToFirst();
						newEntity.value = queryCursor.getString(queryCursor
								.getColumnIndex(NativeStorageContract.TableContract.COLUMN_VALUE));
						newEntity.rcode = 0;
					} else {
						newEntity.rcode = 3;
					}
					queryCursor.close();
				} else {
					newEntity.rcode = 1;
				}
				break;
			case 3: 
				flag = dao.delete(jsNativeStorageEntity, db);
				if (flag) {
					newEntity.rcode = 0;
				} else {
					newEntity.rcode = 1;
				}
				break;
			case 4: 
				flag = dao.deleteAll(db);
				if (flag) {
					newEntity.rcode = 0;
				} else {
					newEntity.rcode = 1;
				}
				break;
			default:
				newEntity.rcode = 1;
				break;
			}
		} else {
			newEntity.rcode = 1;
		}
		NativeStorageDbHelper.closeDatabase(db);
		// The request's callbackId is echoed so the page can match this reply to its request.
		newEntity.callbackId = jsNativeStorageEntity.callbackId;
		
		return newEntity;
	}

	private static String escapeJsString(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				String hex = Integer.toHexString(c);
				out.append("\\u").append("0000".substring(hex.length())).append(hex);
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

}
