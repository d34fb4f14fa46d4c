/*
 * Drives a JALDAZA_2 printer handle through print jobs for text, 1D and QR barcodes, bitmaps and
 * raster images, plus paper feed, paper cut and a status query. Every job method takes the handle
 * and a print mode. In page mode a job first sets a print area at x 50, y 0, width 640 and a
 * height that depends on the job, then sets a starting position, draws, and ends with
 * pageModePrint followed by pageModeClearBuffer. In standard mode that framing is skipped, though
 * printText still sets a starting position. Each SDK result lands in the shared error_code field,
 * and a job returns the last code it stored there.
 */
package com.iss.lec.bluetoothprint.biz.impl;

import JALDAZA.JALDAZA_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Thin wrapper over JALDAZA_2 calls. Each method returns the SDK code last stored in error_code,
 * where POS_SUCCESS (1000) means success. Most steps stop at the first other value. The field is
 * shared, so one instance should run only one job at a time.
 */
public class BeiYangBTPSDK
{
	/**
	 * Top edge of every page-mode print area; each of those areas also starts at x 50.
	 */
	private final static int PRINT_PAGE_START_Y = 0;
	/**
	 * Used both as the page-mode area width and as the target width passed to the image download
	 * and raster print calls.
	 */
	private final static int PRINT_PAGE_WIDTH = 640;

	/**
	 * Page-mode area heights for barcodes, text and QR codes; the bitmap methods pass 80 or 500
	 * directly instead.
	 */
	private static final int PRINT_BAR_HEIGHT = 200;
	private static final int PRINT_TEXT_HEIGHT = 100;
	private static final int PRINT_QR_HEIGHT = 300;

	/**
	 * 北洋SDK调用成功
	 */
	public final static int POS_SUCCESS = 1000;

	/**
	 * printBitmap(String ...) returns this itself when a file cannot be opened or decoded; no SDK
	 * call in this class produces it.
	 */
	public final static int ERR_PROCESSING = 1001;

	public final static int ERR_PARAM = 1002;

	/**
	 * standard mode
	 */
	public static final int PRINT_MODE_STANDARD = 0;
	/**
	 * page mode
	 */
	public static final int PRINT_MODE_PAGE = 1;

	/**
	 * Alignment left
	 */
	public final static int ALIGNMENT_LEFT = 0;

	/**
	 * Alignment middle
	 */
	public static final int ALIGNMENT_MIDDLE = 1;

	/**
	 * Alignment right
	 */
	public static final int ALIGNMENT_RIGHT = 2;

	/**
	 * Starts at 0, which is not POS_SUCCESS, and each step overwrites it, so after an unchecked
	 * tail of calls only the last call's code survives.
	 */
	private int error_code = 0;

	/**
	 * Closes the stream, printing and dropping any IOException so that a failed close never
	 * changes a job's result; is must be non-null.
	 */
	private static void closeQuietly(FileInputStream is)
	{
		try
		{
			is.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * cut paper
	 */
	public int cutPaper(JALDAZA_2 posnetSDK, int iPrintMode)
	{
		// In page mode the buffered page is printed before the cut and the buffer is cleared after
		// it; none of the three codes is checked, so only pageModeClearBuffer's code is returned.
		if (iPrintMode == PRINT_MODE_PAGE)
		{
			error_code = posnetSDK.pageModePrint();
			error_code = posnetSDK.systemCutPaper(0x42, 0);
			error_code = posnetSDK.pageModeClearBuffer();
		} else
		{
			error_code = posnetSDK.systemCutPaper(0x42, 0);
		}

		return error_code;
	}

	/**
	 * feed lines
	 */
	public int feedLine(JALDAZA_2 posnetSDK, int iPrintMode)
	{
		// Page mode feeds 1 line, then prints and clears the page and returns the clear's code;
		// standard mode only feeds 3 lines.
		if (iPrintMode == PRINT_MODE_PAGE)
		{
			error_code = posnetSDK.systemFeedLine(1);
			error_code = posnetSDK.pageModePrint();
			error_code = posnetSDK.pageModeClearBuffer();
		} else
		{
			error_code = posnetSDK.systemFeedLine(3);
		}

		return error_code;
	}

	/**
	 * 打印机状态对应的具体的位，是否为0说明是否有异常出现
	 */
	public int posnetQueryStatus(JALDAZA_2 posnetSDK, byte[] bStatus)
	{
		// Asks the printer for its 4 status bytes (GS a mode 4) and packs eight flags into
		// bStatus[0], bit 0 to bit 7: byte 0 masks 0x04, 0x08, 0x20, 0x40; byte 1 masks 0x40,
		// 0x08; byte 2 sets a flag only when both bits of 0x03, then both bits of 0x0c, are set.
		// Each branch either sets or clears its bit, so older contents of bStatus[0] never
		// survive. bStatus needs at least one element. Returns the query's code.
		byte[] lpStatus = new byte[64];
		// If the query leaves lpStatus untouched, every byte is still 0 and all eight flags below
		// end up cleared.
		error_code = posnetSDK.systemQueryStatus(lpStatus, 4, 4);
		if((lpStatus[0] & 0x04) == 0x04){
		    bStatus[0] = (byte) (bStatus[0]|0x01);
		} else {
		    bStatus[0] = (byte) (bStatus[0]&0xFE);
		}
		if((lpStatus[0] & 0x08) == 0x08){
		    bStatus[0] = (byte) (bStatus[0]|0x02);
		} else {
		    bStatus[0] = (byte) (bStatus[0]&0xFD);
		}
		if((lpStatus[0] & 0x20) == 0x20){
		    bStatus[0] = (byte) (bStatus[0]|0x04);
		} else {
		    bStatus[0] = (byte) (bStatus[0]&0xFB);
		}
		if((lpStatus[0] & 0x40) == 0x40){
		    bStatus[0] = (byte) (bStatus[0]|0x08);
		} else {
		    bStatus[0] = (byte) (bStatus[0]&0xF7);
		}
		if((lpStatus[1] & 0x40) == 0x40){
		    bStatus[0] = (byte) (bStatus[0]|0x10);
		} else {
		    bStatus[0] = (byte) (bStatus[0]&0xEF);
		}
		if((lpStatus[1] & 0x08) == 0x08){
		    bStatus[0] = (byte) (bStatus[0]|0x20);
		} else {
		    bStatus[0] = (byte) (bStatus[0]&0xDF);
		}
		// Example: lpStatus[2] = 0x01 has only one of the two bits, so bit 6 is cleared; 0x03 or
		// 0x07 sets it.
		if((lpStatus[2] & 0x03) == 0x03){
		    bStatus[0] = (byte) (bStatus[0]|0x40);
		} else {
		    bStatus[0] = (byte) (bStatus[0]&0xBF);
		}
		if((lpStatus[2] & 0x0c) == 0x0c){
		    bStatus[0] = (byte) (bStatus[0]|0x80);
		} else {
		    bStatus[0] = (byte) (bStatus[0]&0x7F);
		}

		return error_code;
	}

	/**
	 * Prints a 1D barcode and one line feed; the arguments after iPrintMode go unchanged to
	 * barcodePrint1Dimension. Page mode uses a 640x200 area with start position (20,100). Setup
	 * and the barcode call return early on failure, while the feed, print and clear codes are not
	 * checked.
	 */
	public int printBar(JALDAZA_2 posnetSDK, int iPrintMode, String lpChar, int iWidth, int iBarType, int iWidthSort,
			int iHeight, int iHRIPosition, int iHRIFontType)
	{
		if (iPrintMode == PRINT_MODE_PAGE)
		{

			error_code = posnetSDK.pageModeSetPrintArea(50, PRINT_PAGE_START_Y, PRINT_PAGE_WIDTH, PRINT_BAR_HEIGHT, 0);
			if (error_code != POS_SUCCESS)
				return error_code;
			error_code = posnetSDK.pageModeSetStartingPosition(20, 100);
			if (error_code != POS_SUCCESS)
				return error_code;
		}

		// Value 1 equals ALIGNMENT_MIDDLE and is sent in both modes.
		error_code = posnetSDK.textStandardModeAlignment(1);
		if (error_code != POS_SUCCESS)
			return error_code;

		error_code = posnetSDK.barcodePrint1Dimension(lpChar, iWidth, iBarType, iWidthSort, iHeight, iHRIPosition, iHRIFontType);
		if (error_code != POS_SUCCESS)
			return error_code;

		error_code = posnetSDK.systemFeedLine(1);
		if (iPrintMode == PRINT_MODE_PAGE)
		{
			error_code = posnetSDK.pageModePrint();
			error_code = posnetSDK.pageModeClearBuffer();
		}

		return error_code;
	}

	/**
	 * Downloads the bitmap into printer RAM slot 2 with width 640 and prints that slot. Only
	 * iImageMode 0 prints; any other mode goes straight to the page flush and the trailing bytes.
	 * The page-mode area here is 80 high.
	 */
	public int printBitmap(JALDAZA_2 posnetSDK, int iPrintMode, Bitmap lpFileName, int iImageMode)// Image
	{
		// Three raw bytes (0x1c, 'q', 0) are written with 5000 as the last argument; the write's
		// result is ignored, so it never changes the returned code.
		byte[] temp = new byte[3];
		temp[0] = 0x1c;
		temp[1] = 'q';
		temp[2] = 0;
		if (iPrintMode == PRINT_MODE_PAGE)
		{
			error_code = posnetSDK.pageModeSetPrintArea(50, PRINT_PAGE_START_Y, PRINT_PAGE_WIDTH, 80, 0);
			if (error_code != POS_SUCCESS)
				return error_code;
			error_code = posnetSDK.pageModeSetStartingPosition(20, 200);
			if (error_code != POS_SUCCESS)
				return error_code;
		}

		if (iImageMode == 0)
		{
			error_code = posnetSDK.imageDownloadToPrinterRAM(2, lpFileName, PRINT_PAGE_WIDTH);
			if (error_code != POS_SUCCESS)
				return error_code;
			error_code = posnetSDK.imageRAMPrint(2, 0);
			if (error_code != POS_SUCCESS)
				return error_code;
		}

		if (iPrintMode == PRINT_MODE_PAGE)
		{
			error_code = posnetSDK.pageModePrint();
			error_code = posnetSDK.pageModeClearBuffer();
		}
		// Reached only when no step above returned early.
		posnetSDK.pos_command.WriteBuffer(temp, 0, temp.length, 5000);

		return error_code;
	}

	/**
	 * Mode 0 decodes one image file into RAM slot 2 and prints it. Mode 1 takes paths joined by
	 * '@', downloads all of them to flash in one call and prints flash slots 1..n in order. Other
	 * modes print nothing. If a file is missing or cannot be decoded, the method returns
	 * ERR_PROCESSING before any image data is sent.
	 */
	public int printBitmap(JALDAZA_2 posnetSDK, int iPrintMode, String lpFileName, int iImageMode)// Image
	{
		byte[] temp = new byte[3];
		temp[0] = 0x1c;
		temp[1] = 'q';
		temp[2] = 0;
		if (iPrintMode == PRINT_MODE_PAGE)
		{
			error_code = posnetSDK.pageModeSetPrintArea(50, PRINT_PAGE_START_Y, PRINT_PAGE_WIDTH, 500, 0);
			if (error_code != POS_SUCCESS)
				return error_code;
			error_code = posnetSDK.pageModeSetStartingPosition(20, 200);
			if (error_code != POS_SUCCESS)
				return error_code;
		}

		if (iImageMode == 0)
		{
			FileInputStream is = null;

			try
			{
				is = new FileInputStream(lpFileName);
			} catch (FileNotFoundException e1)
			{
				e1.printStackTrace();
			}

			// FileNotFoundException is only logged, so a null stream is the only failure signal
			// here.
			if (is == null)
			{
				return ERR_PROCESSING;
			}

			Bitmap bitmap = BitmapFactory.decodeStream(is);
			// Closed before the decode result is checked, so the stream is released on both paths.
			closeQuietly(is);
			if (bitmap == null)
			{
				return ERR_PROCESSING;
			}

			error_code = posnetSDK.imageDownloadToPrinterRAM(2, bitmap, PRINT_PAGE_WIDTH);
			if (error_code != POS_SUCCESS)
				return error_code;
			error_code = posnetSDK.imageRAMPrint(2, 0);
			if (error_code != POS_SUCCESS)
				return error_code;
		} else if (iImageMode == 1)
		{
			// several file names separated by '@'
			String[] fileNames = lpFileName.split("@");
			int len = fileNames.length;
			Bitmap[] objs = new Bitmap[len];

			for (int i = 0; i < len; i++)
			{
				FileInputStream is = null;

				try
				{
					is = new FileInputStream(fileNames[i]);
				} catch (FileNotFoundException e1)
				{
					e1.printStackTrace();
				}

				if (is == null)
				{
					return ERR_PROCESSING;
				}

				objs[i] = BitmapFactory.decodeStream(is);
				closeQuietly(is);
				if (objs[i] == null)
				{
					return ERR_PROCESSING;
				}
			}

			// On a failed download or flash print, the trailing bytes are still written before
			// returning.
			error_code = posnetSDK.imageDownloadToPrinterFlash(len, objs, PRINT_PAGE_WIDTH);

			if (error_code != POS_SUCCESS)
			{
				posnetSDK.pos_command.WriteBuffer(temp, 0, temp.length, 5000);

				return error_code;
			}

			for (int i = 0; i < len; i++)
			{
				// Flash slots are 1-based while objs is 0-based, hence i + 1.
				error_code = posnetSDK.imageFlashPrint(i + 1, 0);

				if (error_code != POS_SUCCESS)
				{
					posnetSDK.pos_command.WriteBuffer(temp, 0, temp.length, 5000);

					return error_code;
				}
			}

			// Bitmaps are recycled only after every flash print has succeeded; they must not be
			// used after this point.
			for (int i = 0; i < len; i++)
			{
				objs[i].recycle();
			}
		}

		if (iPrintMode == PRINT_MODE_PAGE)
		{
			error_code = posnetSDK.pageModePrint();
			error_code = posnetSDK.pageModeClearBuffer();
		}
		posnetSDK.pos_command.WriteBuffer(temp, 0, temp.length, 5000);

		return error_code;
	}

	/**
	 * Builds a raster bitmap from lpImageData with the given grayscale depth and histogram scheme,
	 * then prints it at width 640. Before that it sets a standard-mode start position of 10 and
	 * does not keep that call's code. Page mode uses a 500-high area.
	 */
	public int testRasterBitmap(JALDAZA_2 posnetSDK, int iPrintMode, String lpImageData,
			int grayscaleDepth, int histogramParamsScheme)
	{// Raster bitmap
		// 点阵图像

		if (iPrintMode == PRINT_MODE_PAGE)
		{
			error_code = posnetSDK.pageModeSetPrintArea(50, PRINT_PAGE_START_Y, PRINT_PAGE_WIDTH, 500, 0);
			if (error_code != POS_SUCCESS)
				return error_code;
			error_code = posnetSDK.pageModeSetStartingPosition(20, 200);
			if (error_code != POS_SUCCESS)
				return error_code;
		}

		posnetSDK.standardModeSetStartingPosition(10);
		error_code = posnetSDK.imageStandardModeRasterPrint(
				posnetSDK.imageCreateRasterBitmap(lpImageData, grayscaleDepth, histogramParamsScheme), PRINT_PAGE_WIDTH);
		if (error_code != POS_SUCCESS)
			return error_code;

		if (iPrintMode == PRINT_MODE_PAGE)
		{
			error_code = posnetSDK.pageModePrint();
			error_code = posnetSDK.pageModeClearBuffer();
		}

		return error_code;
	}

	/**
	 * Passes all symbol options straight to barcodePrintQR, then feeds 2 lines; page mode uses a
	 * 640x300 area starting at (20,100).
	 */
	public int printQR(JALDAZA_2 posnetSDK, int iPrintMode, String lpBarCodeData, int iQRCodeSymbol, int iQRCodeModel,
			int iQRCodeCorrection, int iQRCodeWindowSize, int iQRCodeStorageMode)// Two-dimensional
																					// barcode
	{
		if (iPrintMode == PRINT_MODE_PAGE)
		{
			error_code = posnetSDK.pageModeSetPrintArea(50, PRINT_PAGE_START_Y, PRINT_PAGE_WIDTH, PRINT_QR_HEIGHT, 0);
			if (error_code != POS_SUCCESS)
				return error_code;
			error_code = posnetSDK.pageModeSetStartingPosition(20, 100);
			if (error_code != POS_SUCCESS)
				return error_code;
		}
		error_code = posnetSDK.barcodePrintQR(lpBarCodeData, iQRCodeSymbol, iQRCodeModel, iQRCodeCorrection, iQRCodeWindowSize, iQRCodeStorageMode);
		if (error_code != POS_SUCCESS)
			return error_code;
		error_code = posnetSDK.systemFeedLine(2);

		if (iPrintMode == PRINT_MODE_PAGE)
		{
			error_code = posnetSDK.pageModePrint();
			error_code = posnetSDK.pageModeClearBuffer();
		}

		return error_code;
	}

	/**
	 * Page mode takes its start position from the caller and sends no alignment; standard mode
	 * fixes x at 20 and applies iAlignment. Motion unit 100x100, line height, font and
	 * magnification are then set in that order, and the method stops at the first failure.
	 */
	public int printText(JALDAZA_2 posnetSDK, int iPrintMode, String lpString, int iCharNumber, int iFontType,
			int iFontIndex, int iAlignment, int iStartHorizontalCoordinate, int iStartPosition, int iLineSpacing,
			int iHorizontalMultiple, int iVerticalMultiple)
	{
		if (iPrintMode == PRINT_MODE_PAGE)
		{
			error_code = posnetSDK.pageModeSetPrintArea(50, PRINT_PAGE_START_Y, PRINT_PAGE_WIDTH, PRINT_TEXT_HEIGHT, 0);
			if (error_code != POS_SUCCESS)
				{
				return error_code;
				}
			error_code = posnetSDK.pageModeSetStartingPosition(iStartHorizontalCoordinate, iStartPosition);
			if (error_code != POS_SUCCESS)
				{
				return error_code;
				}
		} else
		{
			error_code = posnetSDK.pageModeSetStartingPosition(20, iStartPosition);
			if (error_code != POS_SUCCESS)
				{
				return error_code;
				}
			error_code = posnetSDK.textStandardModeAlignment(iAlignment);
			if (error_code != POS_SUCCESS)
				{
				return error_code;
				}
		}

		error_code = posnetSDK.systemSetMotionUnit(100, 100);
		if (error_code != POS_SUCCESS)
			{
			return error_code;
			}
		error_code = posnetSDK.textSetLineHeight(iLineSpacing);
		if (error_code != POS_SUCCESS)
			{
			return error_code;
			}
		error_code = posnetSDK.textSelectFont(iFontType, iFontIndex);
		if (error_code != POS_SUCCESS)
			{
			return error_code;
			}
		error_code = posnetSDK.textSelectFontMagnifyTimes(iHorizontalMultiple, iVerticalMultiple);
		if (error_code != POS_SUCCESS)
			{
			return error_code;
			}
		
		byte[] tmpStr = null;
		try
		{
			// The byte count, not the char count, is passed as the length; two common Chinese
			// characters give 4 bytes, and an empty string gives 0.
			tmpStr = lpString.getBytes("GB18030");
			error_code = posnetSDK.textPrint(tmpStr, tmpStr.length);

		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		if (error_code != POS_SUCCESS)
			{
			return error_code;
			}

		error_code = posnetSDK.systemFeedLine(1);
		if (error_code != POS_SUCCESS)
			{
			return error_code;
			}

		if (iPrintMode == PRINT_MODE_PAGE)
		{
			error_code = posnetSDK.pageModePrint();
			error_code = posnetSDK.pageModeClearBuffer();
		}

		return error_code;
	}
}
