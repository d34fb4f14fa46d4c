/*
 * Implements the AbstractBToothPrint operations for a printer reached over Bluetooth by delegating
 * each job, in standard mode, to one shared BeiYangBTPSDK instance. It turns the returned int
 * codes into booleans or status text. connectionDevice must succeed first: it opens the device by
 * MAC address and only then creates the JALDAZA_2 handle posBlue that each job passes along.
 * disConnection drops that handle and closes the device. getPrintStatus makes up to three status
 * queries and maps each set flag bit to a localized message.
 */
package com.iss.lec.bluetoothprint.biz.impl;

import POSAPI.POSBluetoothAPI;
import POSAPI.POSInterfaceAPI;

import JALDAZA.JALDAZA_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.iss.lec.bluetoothprint.R;
import com.iss.lec.bluetoothprint.biz.intf.AbstractBToothPrint;

import java.io.UnsupportedEncodingException;

/**
 * 基于北洋蓝牙打印的具体实现
 */
public class BeiYangBTPrintImpl extends AbstractBToothPrint
{
	/**
	 * Tag
	 */
	private final static String TAG = BeiYangBTPrintImpl.class.getSimpleName();

	/**
	 * A API call Success for SDK
	 */
	public final static int POS_SUCCESS = 1000;

	/**
	 * 标准模式打印
	 */
	public final static int PRINT_MODE_STANDARD = 0;

	/**
	 * 页面模式打印
	 */
	public final static int PRINT_MODE_PAGE = 1;

	private final static int FONT_TYPE_STANDARD_ASCII = 0;

	/**
	 * compressed ASCII
	 */
	private final static int FONT_TYPE_COMPRESSED_ASCII = 1;

	/**
	 * USER defined character
	 */
	private final static int FONT_TYPE_USER_DEFINED_CHARACTER = 2;

	/**
	 * Chinese font
	 */
	private final static int FONT_TYPE_CHINESE_FONT = 3;

	// 以下是汉字字体模式
	/**
	 * Font reverse
	 */
	private static final int FONT_STYLE_REVERSE = 0x0400;

	/**
	 * underline
	 */
	private static final int FONT_STYLE_UNDERLINE = 0x0080;

	/**
	 * bold
	 */
	private static final int FONT_STYLE_BOLD = 0x0008;

	/**
	 * printBarCode passes HRI_POSITION_NONE.
	 */
	private final static int HRI_POSITION_NONE = 0;
	private final static int HRI_POSITION_TOP = 1;
	private final static int HRI_POSITION_BOTTOM = 2;
	private final static int HRI_POSITION_BOTH = 3;

	private final static int HRI_TYPE_FONTTYPESTANDARDASCII = 0;
	private final static int HRI_TYPE_FONTTYPECOMPRESSEDASCII = 1;

	/**
	 * Barcode type codes passed as iBarType; printBarCode uses BAR_TYPE_CODE93.
	 */
	private final static int BAR_TYPE_UPC_A = 65;
	private final static int BAR_TYPE_UPC_E = 66;
	private final static int BAR_TYPE_JAN13 = 67;
	private final static int BAR_TYPE_JAN8 = 68;
	private final static int BAR_TYPE_CODE39 = 69;
	private final static int BAR_TYPE_ITF = 70;
	private final static int BAR_TYPE_CODABAR = 71;
	private final static int BAR_TYPE_CODE93 = 72;
	private final static int BAR_TYPE_CODE128 = 73;

	private final static int HD_TYPE_ARM = 0;

	protected final static int CODE_BAR_HEIGHT = 80;
	private final static int CODE_BAR_WIDTH_SORT = 2;

	/**
	 * Null until connectionDevice succeeds and again after disConnection; only getPrintStatus
	 * checks it before use.
	 */
	public JALDAZA_2 posBlue;

	public POSInterfaceAPI interfaceBlue = null;
	/**
	 * Shared by every job on this instance, so its error_code state is shared as well.
	 */
	public BeiYangBTPSDK beiYangBTP = new BeiYangBTPSDK();

	@Override
	public boolean printQrCode(String lpBarCodeData)
	{
		// Always returns false without sending anything to the printer.
		return false;
	}

	public BeiYangBTPrintImpl(Context context)
	{
		super(context);
		interfaceBlue = POSBluetoothAPI.getInstance(context);
	}

	@Override
	public boolean connectionDevice(String macAddress)
	{
		// 1000 is the same value as POS_SUCCESS; on any other code the device is closed and
		// posBlue keeps its previous value.
		if (interfaceBlue.OpenDevice(macAddress) == 1000)
		{
			posBlue = new JALDAZA_2(interfaceBlue);
			return true;
		} else
		{
			interfaceBlue.CloseDevice();
			return false;
		}

	}

	/**
	 * Prints in standard mode with the Chinese font, left alignment, start position 20 and
	 * lineBreak as the line spacing; the x value 100 is used only in page mode, so it has no
	 * effect here.
	 */
	private boolean printText(String text, int lineBreak) throws UnsupportedEncodingException
	{
		/**
		 * 字符串里边包含中文，iCharNumber 参数，应该使用GB18030来获取字节长度
		 */
		int iCharNumber = text.getBytes("GB18030").length;

		int error_code = beiYangBTP.printText(posBlue, BeiYangBTPSDK.PRINT_MODE_STANDARD,
				text,
				iCharNumber,
				FONT_TYPE_CHINESE_FONT,
				0,
				BeiYangBTPSDK.ALIGNMENT_LEFT,
				100,
				20,
				lineBreak,
				1, 1);

		if (error_code == BeiYangBTPSDK.POS_SUCCESS)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean printText(String text) throws UnsupportedEncodingException
	{
		// Line spacing 5 by default; printEmptyText uses 1.
		return printText(text, 5);
	}

	@Override
	public boolean printBarCode(String lpChar) throws UnsupportedEncodingException
	{
		// The data's GB18030 byte length is sent as iWidth; for example "ABC123" gives 6.
		int iWidth = lpChar.getBytes("GB18030").length;

		// Code 93, width sort 2, height 80, no HRI text and HRI font 2.
		int error_code = beiYangBTP.printBar(posBlue,
				BeiYangBTPSDK.PRINT_MODE_STANDARD,
				lpChar,
				iWidth,
				BAR_TYPE_CODE93,
				CODE_BAR_WIDTH_SORT,
				CODE_BAR_HEIGHT,
				HRI_POSITION_NONE,
				2);

		if (error_code == POS_SUCCESS)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean getIsConnection()
	{
		boolean isConnection = false;
		if (mBluetoothManager != null)
		{
			// Reports connected only when the manager's state equals 203; a null manager counts as
			// not connected.
			isConnection = mBluetoothManager.getConnectState() == 203;
		}
		return isConnection;
	}

	@Override
	public String getPrintStatus()
	{
		String statuStr = null;
		byte[] bStatus = new byte[1];
		// No handle means the printer was never connected or has been disconnected, so a prompt
		// string is returned without querying.
		if (posBlue == null)
		{
			statuStr = ctx.getString(R.string.str_print_to_connect_one_device);
		} else
		{
			int error_code = beiYangBTP.posnetQueryStatus(posBlue, bStatus);

			// At most three queries; the first success stops the retries, and bStatus holds the
			// result of the last query made.
			if (error_code != BeiYangBTPSDK.POS_SUCCESS)
			{
				error_code = beiYangBTP.posnetQueryStatus(posBlue, bStatus);
				if (error_code != BeiYangBTPSDK.POS_SUCCESS)
				{
					error_code = beiYangBTP.posnetQueryStatus(posBlue, bStatus);
				}
			}

			if (error_code == BeiYangBTPSDK.POS_SUCCESS)
			{
				StringBuffer sBuffer = new StringBuffer();
				// Each bits[i] keeps the masked value rather than 0 or 1, so a set bit 3 gives
				// 0x08 and a set bit 7 gives a negative byte; only nonzero matters below.
				byte[] bits = new byte[8];
				byte b = 0x01;

				// split the status byte into its single bits
				for (int i = 0; i < bits.length; i++)
				{
					bits[i] = (byte) (bStatus[0] & b);
					b <<= 1;

				}

				// Each set bit appends its message and a newline, except bit 7, which appends no
				// newline; with no bits set the result is an empty string, not null.
				if (bits[0] != 0)
				{
					sBuffer.append(ctx.getString(R.string.str_print_status_0));
					sBuffer.append("\n");
				}

				if (bits[1] != 0)
				{
					sBuffer.append(ctx.getString(R.string.str_print_status_1));
					sBuffer.append("\n");

				}

				if (bits[2] != 0)
				{
					sBuffer.append(ctx.getString(R.string.str_print_status_2));
					sBuffer.append("\n");

				}

				if (bits[3] != 0)
				{
					sBuffer.append(ctx.getString(R.string.str_print_status_3));
					sBuffer.append("\n");

				}

				if (bits[4] != 0)
				{
					sBuffer.append(ctx.getString(R.string.str_print_status_4));
					sBuffer.append("\n");

				}

				if (bits[5] != 0)
				{
					sBuffer.append(ctx.getString(R.string.str_print_status_5));
					sBuffer.append("\n");

				}

				if (bits[6] != 0)
				{
					sBuffer.append(ctx.getString(R.string.str_print_status_6));
					sBuffer.append("\n");

				}

				if (bits[7] != 0)
				{
					sBuffer.append(ctx.getString(R.string.str_print_status_7));
				}

				statuStr = sBuffer.toString();
			} else
			{
				ctx.getString(R.string.str_print_to_get_staus_fail);
				// A failed query yields null, which callers can tell apart from the empty string
				// of a printer with no flags set.
				statuStr = null;
			}
		}
		return statuStr;
	}

	@Override
	public boolean cutPaper()
	{
		// posBlue must have been set by connectionDevice first.
		int error_code = beiYangBTP.cutPaper(posBlue, BeiYangBTPSDK.PRINT_MODE_STANDARD);
		if (error_code == BeiYangBTPSDK.POS_SUCCESS)
		{
			return true;
		}
		return false;
	}

	@Override
	public void disConnection()
	{
		// After the first call, later calls do nothing, because the device is closed only while a
		// handle exists.
		if (posBlue != null)
		{
			posBlue = null;
			interfaceBlue.CloseDevice();
			Log.i(TAG, "已断开与打印机连接.");
		}



	}

	@Override
	public boolean printBitmap(Bitmap bitmap)
	{
		// Image mode 0 is the only mode that prints a Bitmap.
		int error_code = beiYangBTP.printBitmap(posBlue, BeiYangBTPSDK.PRINT_MODE_STANDARD, bitmap, 0);

		if (error_code == POS_SUCCESS)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean printEmptyText() throws UnsupportedEncodingException
	{
		// The empty text gives iCharNumber 0, so textPrint is called with length 0 and a one-line
		// feed follows.
		return printText("", 1);
	}



}
