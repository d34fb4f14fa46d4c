/*
 * Turns printer operations into short byte commands and sends them over the POSInterfaceAPI passed
 * to the constructor, through the synchronized WriteBuffer and ReadBuffer pair, which also copy
 * the traffic to RecordData. Most command methods follow one pattern: check each int argument
 * against a fixed range, fill a small byte array, write it with WRITETIMEOUT, and return
 * POS_SUCCESS only when the byte count returned equals the array length. Otherwise they return
 * ERR_PARAM or their own code from the 1001-1052 table. Image methods turn Bitmap pixels into
 * one-bit data by treating a _getGreyLevel value below 127 as a printed dot, and they hold the
 * shared ReentrantLock m_Lock while they convert or stream several writes in a row. Status queries
 * pair a write with a read into the caller's array, and LogTrace and recordCommunicationData
 * switch on the two logging helpers.
 */
package JALDAZA;

import POSAPI.POSInterfaceAPI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance owns one connection for its whole life. Results come back as int status codes
 * rather than exceptions: POS_SUCCESS is 1000 and each failure has its own constant. The two
 * bitmap-building methods return a Bitmap instead, or null when their arguments are rejected.
 */
public class POSCommand {
    
	// ログ記録なし
	public static final int NO_RECODE_LOG = 0;
    // ログ記録あり
	public static final int RECORD_LOG = 1;

    // 1番ポート標識
    public static final int FIRSTPORT = 1;
    // 2番ポート標識
    public static final int SECONDPORT = 2;
    // TAG
    private static final String LOG_TAG = "PRINTER_SDK";
    // エラーレベル(E)
    private static final String ERROR_LEVEL = "E";
    // デバグレベル(D)
    private static final String DEBUG_LEVEL = "D";
    
    // 書き込みタイムアウト
    public static final int WRITETIMEOUT = 90000;
    
	// 成功
	public static final int POS_SUCCESS = 1000;

	/**
	 * Each command method has one of these codes for a short write and returns ERR_PARAM for an
	 * argument out of range, so a caller can tell a rejected value from a failed transfer. The
	 * values run without gaps from 1001 to 1052.
	 */
	public static final int ERR_PROCESSING = 1001;// 処理失敗
	public static final int ERR_PARAM = 1002;// パラメータエラー
	public static final int ERR_SYSTEM_SELECT_PRINT_MODE = 1003;// プリントモード選択失敗
	public static final int ERR_SYSTEM_SELECT_PAPER_TYPE = 1004;// プリントタイプ選択失敗
	public static final int ERR_SYSTEM_SET_MOTION_UNIT = 1005;// 単位設定失敗
	public static final int ERR_SYSTEM_QUERY_STATUS = 1006;// ステータス照会失敗
	public static final int ERR_SYSTEM_FEED_LINE = 1007;// プリントエンター失敗
	public static final int ERR_SYSTEM_CUT_PAPER = 1008;// カット失敗
	public static final int ERR_CASH_DRAWER_OPEN = 1009;// キャッシュドロア失敗
	public static final int ERR_TEXT_SELECT_CHAR_SET = 1010;// 文字セット選択失敗
	public static final int ERR_TEXT_SELECT_CODE_PAGE = 1011;// コードページ選択失敗
	public static final int ERR_TEXT_SET_LINE_HEIGHT = 1012;// 文字行距設定失敗
	public static final int ERR_TEXT_SET_CHARACTER_SPACE = 1013;// 文字間隔設定失敗
	public static final int ERR_TEXT_STANDARD_MODE_ALIGNMENT = 1014;// 水平方向表示選択失敗
	public static final int ERR_TEXT_SELECT_FONT_TYPE = 1015;// 文字フォント選択失敗
	public static final int ERR_TEXT_SET_FONT_STYLE_REVERSE = 1016;// 文字反転
	// 設定失敗
	public static final int ERR_TEXT_SET_FONT_STYLE_SMOOTH = 1017;// 文字スムージング設定失敗
	public static final int ERR_TEXT_SET_FONT_STYLE_BOLD = 1018;// 文字太字設定失敗
	public static final int ERR_TEXT_SET_FONT_STYLE_UNDERLINE = 1019;// 文字下線設定失敗
	public static final int ERR_TEXT_STANDARD_MODE_UPSIDEDOWN = 1020;// 文字反転設定失敗
	public static final int ERR_TEXT_SELECT_MAGNIFY_TIMES = 1021;// 文字拡大設定失敗
	public static final int ERR_TEXT_STANDARD_MODE_ROTATE = 1022;// 文字向き設定失敗
	public static final int ERR_TEXT_ENTER_QUIT_COLOR_PRINT = 1023;// 2色イメージモード
	// 設定失敗
	public static final int ERR_TEXT_SET_COLOR_PRINT = 1024;// カラーモード設定失敗
	public static final int ERR_TEXT_FONT_USER_DEFINED_ENABLE = 1025;// ユーザーフォント
	// 有効・無効失敗
	public static final int ERR_TEXT_FONT_USER_DEFINED = 1026;// ユーザー用文字定義失敗
	public static final int ERR_TEXT_FONT_USER_DEFINED_CANCEL = 1027;// ユーザー用文字定義
	// キャンセル失敗
	public static final int ERR_IMAGE_DOWNLOAD_AND_PRINT = 1028;// ビットイメージダウンロード
	// プリント失敗
	public static final int ERR_IMAGE_DOWNLOAD_RAM = 1029;// RAMビットイメージダウンロード
	// 失敗
	public static final int ERR_IMAGE_RAM_PRINT = 1030;// RAMビットイメージ失敗
	public static final int ERR_IMAGE_DOWNLOAD_FLASH = 1031;// FLASHビットイメージ
	// ダウンロード失敗
	public static final int ERR_IMAGE_FLASH_PRINT = 1032;// FLASHビットイメージ失敗
	public static final int ERR_IMAGE_STANDARD_MODE_RASTER_PRINT = 1033;// 標準モード
	// ラスター印刷失敗
	public static final int ERR_STANDARD_MODE_SET_PRINTAREA_WIDTH = 1034;// 印刷エリア幅設定失敗
	public static final int ERR_STANDARD_MODE_SET_LEFT_MARGIN = 1035;// 左マージンを設定失敗
	public static final int ERR_STANDARD_MODE_SET_HORIZONTAL_STARTING_POSITION = 1036;// 水平開始位置
	// 設定失敗
	public static final int ERR_PAGE_MODE_SET_VERTICAL_STARTING_POSITION = 1037;// 垂直方向開始位置
	// 設定失敗
	public static final int ERR_PAGE_MODE_SET_PRINT_AREA = 1038;// ページモード印刷領域設定失敗
	public static final int ERR_PAGE_MODE_SET_PRINT_DIRECTION = 1039;// ページモード描画方向変更設定失敗
	public static final int ERR_PAGE_MODE_PRINT = 1040;// ページモードプリント失敗
	public static final int ERR_PAGE_MODE_CLEAR_BUFFER = 1041;// ページモードバッファ
	// 消去失敗
	public static final int ERR_BARCODE_PRINT_1D = 1042;// 1次元バーコードプリント失敗
	public static final int ERR_BARCODE_PRINT_2D = 1043;// 2次元バーコードプリント失敗
	public static final int ERR_BARCODE_SELECT_MODULE_WIDTH = 1044;// バーコード幅選択失敗
	public static final int ERR_BARCODE_SELECT_BARCODE_HEIGHT = 1045;// バーコード高さ選択失敗
	public static final int ERR_BARCODE_SELECT_HRI_FONT_TYPE = 1046;// バーコード表示文字
	// フォント選択失敗
	public static final int ERR_BARCODE_SELECT_HRI_FONT_POSITION = 1047;// バーコード表示位置
	// 設定失敗
	public static final int ERR_BARCODE_QR_SET_PARAM = 1048;// マトリックスバーコード用パラメータ
	// 設定失敗
	public static final int ERR_BARCODE_PDF417_SELECT_CORRECTION_GRADE = 1049;// PDF417
	// 訂正レベル
	// 設定失敗
	public static final int ERR_BARCODE_PDF417_SET_SIZE = 1050;// PDF417バーコードサイズ
	// 設定失敗
	public static final int ERR_BARCODE_GS1DATABAR_SET_PARAM = 1051;// GS1データバーバーコード
	// パラメータ設定失敗
	public static final int ERR_COMMUNICATE = 1052;// 接続エラー
    
    /**
     * Set once in the constructor and never replaced. All device I/O goes through it, so a null
     * passed to the constructor first shows up as a NullPointerException on the first read or
     * write.
     */
    private POSInterfaceAPI self_intface = null;
    /**
     * Reentrancy matters here. _imageDownloadToPrinterRAM and _imageDownloadToPrinterFlash already
     * hold the lock when they call _imageFormatConvertForDownload, which locks again, and
     * _textUserDefinedCharacterDefine does the same with _imageFormatConvertToUserDefinedData.
     * Each lock() is paired with an unlock() on its normal return paths. Single-command methods
     * don't take this lock and rely only on the synchronized WriteBuffer.
     */
    private Lock m_Lock = new ReentrantLock();//排他制御用
    
    /**
     * コンストラクタ
     * @param com 通信インスタンス
     */
    public POSCommand( POSInterfaceAPI com)
    {
    	// Stores the connection as given. It is not checked or opened here, so the caller must
    	// have set up the connection before any command is sent.
    	self_intface = com;
    }

    // UTF-8 バイト列を文字配列に変換
    private char[] getChars(byte[] bytes) {
		// Decodes the whole array as UTF-8 with the charset's default replacement for malformed
		// input.
		Charset cs = Charset.forName ("UTF-8");
		ByteBuffer bb = ByteBuffer.allocate (bytes.length);
		bb.put (bytes);
		// flip moves the limit to the end of the copied bytes and the position back to zero.
		// Without it, decode would start at the end of the buffer and see no input.
		bb.flip ();
		CharBuffer cb = cs.decode (bb);

		return cb.array();
	}

    /**
     * ログ機能設定
     * @param status 有効・無効設定
     * @return 成功
     */
    public int LogTrace(Context context, int status, String Path){
    	// Only status 1 calls LogManager.init with the context and path. Every other value returns
    	// POS_SUCCESS without doing anything, and nothing in this class turns logging off once it
    	// has started.
    	if(status == 1){
    		LogManager.init(context, Path);
    	}
    	return POS_SUCCESS;
    }

    /**
     * プリンターデータ読み込み
     * @param buffer 読み込みバッファー
     * @param offset　バッファーのオフセット
     * @param length 読み込み長さ
     * @param timeout タイムアウト
     * @return 読み込まれたデータの数
     */
    public synchronized int ReadBuffer(byte[] buffer, int offset, int length, int timeout) {

        // Hands the read straight to the interface and returns its byte count unchanged, so a
        // partial read comes back as a smaller positive number.
        int iRet = 0;
        // 操作チェック
        if (buffer == null || length <= 0 || offset < 0) {
            // A null buffer, a length of zero or less, or a negative offset gives 0 without
            // touching the device. Callers that compare the result with the requested length
            // therefore see a failure.
            return 0;
        }

        iRet = self_intface.ReadBuffer(buffer, offset, length, timeout);
        // The whole buffer is logged, including bytes outside offset..offset+length that this read
        // did not fill.
        RecordData.writeLog(DEBUG_LEVEL, buffer);

        return iRet;
    }

    /**
     * プリンターデータ読み込み
     * @param buffer 読み込みバッファー
     * @param offset　バッファーのオフセット
     * @param length 読み込み長さ
     * @param timeout タイムアウト
     * @return 読み込まれたデータの数
     */
    public synchronized int ReadBuffer(byte[] buffer, int offset, int length, int timeout, int number) {

        // Same parameter checks as the four-argument form, but it passes the extra number argument
        // through to the interface.
        int iRet = 0;
        RecordData.writeLog(DEBUG_LEVEL, buffer);
        // 操作チェック
        if (buffer == null || length <= 0 || offset < 0) {
            return 0;
        }

        iRet = self_intface.ReadBuffer(buffer, offset, length, timeout, number);
        RecordData.writeLog(DEBUG_LEVEL, buffer);
        // Unlike the four-argument form, a partial read is reported as 0, so the result is either
        // exactly length or 0. For example, asking for 8 bytes and receiving 5 returns 0.
        if (iRet != length)
        	iRet = 0;
        return iRet;
    }
    /**
     * プリンターデータ書き込み
     * @param buffer 書き込みバッファー
     * @param offset　バッファーのオフセット
     * @param length 書き込み長さ
     * @param timeout タイムアウト
     * @return write
     */
    public synchronized int WriteBuffer(byte[] buffer, int offset, int length, int timeout) {

        // Synchronized on this instance, so writes from several threads never interleave inside
        // one call. The return value is the interface's byte count, which every command method
        // compares with the length it asked for.
        int iRet = 0;
        // 操作チェック
        if (buffer == null || length <= 0 || offset < 0) {
            return 0;
        }
        //log出力
        byte[] test = new byte[length];
        Arrays.fill(test,(byte)0);
        // Only the slice that is about to be sent is copied for the log, so the record shows
        // exactly the outgoing bytes. If offset plus length runs past the array, this copy throws
        // IndexOutOfBoundsException before anything reaches the device.
        System.arraycopy(buffer, offset, test, 0, length);
        RecordData.writeLog(DEBUG_LEVEL, test);

        // Passes the caller's array and offset through unchanged; the log copy above is not what
        // gets sent.
        iRet = self_intface.WriteBuffer(buffer, offset, length, timeout);
        return iRet;
    }

    
    // ////////////////////// 内部関数 ///////////////////////

    /**
     * 1次元バーコードプリント
     * @param BarcodeType バーコードタイプ
     * @param DataLength データ長さ
     * @return
     */
    public int _barcodePrint1Dimension(int BarcodeType, int DataLength) {
        // ローカル変数宣言
        int nRet = POS_SUCCESS;

        // Builds only a four-byte header: two fixed bytes, the type and the length. The barcode
        // data bytes themselves are not written here and have to follow in a separate WriteBuffer
        // call.
        byte[] Data = new byte[4];
        // 変数初期化
        Data[0] = 0x1d;
        Data[1] = 0x6b;
        // Accepted types run from 0x41 to 0x49; _barcodePrint2Dimension covers 0x4b to 0x4e, so
        // 0x4a is rejected by both.
        LogManager.writeLog(DEBUG_LEVEL, "_barcodePrintDimension---enter,parameter:" + BarcodeType + "--" + DataLength);

        // チェック
        if((BarcodeType < 0x41) || (BarcodeType > 0x49) || (DataLength < 0)){
        	LogManager.writeLog(ERROR_LEVEL, "_barcodePrintDimension---parameter error,BarcodeType =" + BarcodeType + ",DataLength=" + DataLength);
        	nRet = ERR_PARAM;
        }
        else{
            Data[2] = (byte) BarcodeType;
            // The length is cast to a byte, so only its low eight bits are sent. There is no upper
            // check, so 300 goes out as 44.
            Data[3] = (byte) DataLength;

            // 通信
            nRet = WriteBuffer(Data, 0, 4, WRITETIMEOUT);
            // The log shows the raw byte count before it is mapped below to POS_SUCCESS or
            // ERR_BARCODE_PRINT_1D.
            LogManager.writeLog(DEBUG_LEVEL, "_barcodePrintDimension---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != 4) {
            	nRet = ERR_BARCODE_PRINT_1D;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * 2次元バーコードプリント
     * @param BarcodeType バーコードタイプ
     * @param DataLength データ長さ
     * @return
     */
    public int _barcodePrint2Dimension(int BarcodeType, int DataLength) {
        // ローカル変数宣言
        int nRet = POS_SUCCESS;

        // Same four-byte header layout as _barcodePrint1Dimension, with the same two leading bytes
        // and a different accepted type range. The error log text reuses the one-dimension method
        // name.
        byte[] Data = new byte[4];
        // 変数初期化
        Data[0] = 0x1d;
        Data[1] = 0x6b;
        LogManager.writeLog(DEBUG_LEVEL, "_barcodePrintDimension---enter,parameter:" + BarcodeType + "--" + DataLength);

        // チェック
        if((BarcodeType < 0x4b) || (BarcodeType > 0x4e) || (DataLength < 0)){
        	LogManager.writeLog(ERROR_LEVEL, "_barcodePrintDimension---parameter error,BarcodeType =" + BarcodeType + ",DataLength=" + DataLength);
        	nRet = ERR_PARAM;
        }
        else{
            Data[2] = (byte) BarcodeType;
            // As in the one-dimension method, DataLength has no upper check and only its low byte
            // is sent.
            Data[3] = (byte) DataLength;

            // 通信
            nRet = WriteBuffer(Data, 0, 4, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_barcodePrintDimension---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != 4) {
            	nRet = ERR_BARCODE_PRINT_2D;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * GS1DataBarバーコードプリント
     * @param SymbolType
     * @param BasicElementWidth
     * @param BarcodeHeight
     * @param CharacterFont
     * @param HriPosition
     * @param MaxWidth
     * @param SegmentsPerRow
     * @param EncodingMode
     * @return
     */
    public int _barcodePrintGS1DataBar1Dimension(int SymbolType, int BasicElementWidth, int BarcodeHeight, int CharacterFont,
			int HriPosition, int MaxWidth, int SegmentsPerRow, int EncodingMode) {
        // ローカル変数宣言
        int nRet = ERR_PROCESSING;

        // All eight arguments are checked in a single condition, so the error log can't say which
        // one was out of range.
        LogManager.writeLog(DEBUG_LEVEL, "_barcodePrintGS1DataBar1Dimension---enter,parameter:" + SymbolType + "--"
                + BasicElementWidth + BarcodeHeight + "--" + CharacterFont + "--" + HriPosition+ "--" + 
                MaxWidth+ "--" + SegmentsPerRow+ "--" + EncodingMode);

        // チェック
        if ((SymbolType < 1) || (SymbolType > 7) || (BasicElementWidth < 1) || (BasicElementWidth > 6) ||
        		(BarcodeHeight < 2) || (BarcodeHeight > 250) || (HriPosition < 1) || (HriPosition > 10) || 
        		(CharacterFont < 1) || (CharacterFont > 10) || (MaxWidth < 2) || (MaxWidth > 20) ||
        		(SegmentsPerRow < 1) || (SegmentsPerRow > 4) || (EncodingMode < 0) || (EncodingMode > 1)) {
        	nRet = ERR_PARAM;
            LogManager.writeLog(ERROR_LEVEL, "_barcodePrintGS1DataBar1Dimension---error,parameter:" + SymbolType + "--"
                    + BasicElementWidth + BarcodeHeight + "--" + CharacterFont + "--" + HriPosition+ "--" + 
                    MaxWidth+ "--" + SegmentsPerRow+ "--" + EncodingMode);
        } else {
        	// Ten bytes: two fixed command bytes followed by one byte for each argument.
        	byte[] Data = new byte[10];
        	Arrays.fill(Data, (byte)0);
            // 変数初期化
            Data[0] = 0x1d;
            Data[1] = 0x73;
            Data[2] = (byte) SymbolType;
            Data[3] = (byte) BasicElementWidth;
            Data[4] = (byte) BarcodeHeight;
            // The byte order differs from the parameter order. MaxWidth comes fifth, ahead of
            // HriPosition and CharacterFont, and CharacterFont comes after HriPosition. A change
            // to the parameter list must keep this layout.
            Data[5] = (byte) MaxWidth;
            Data[6] = (byte) HriPosition;
            Data[7] = (byte) CharacterFont;
            Data[8] = (byte) SegmentsPerRow;
            Data[9] = (byte) EncodingMode;

            // 通信
            nRet = WriteBuffer(Data, 0, 10, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_barcodePrintGS1DataBar1Dimension---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != 10) {
            	nRet = ERR_BARCODE_GS1DATABAR_SET_PARAM;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * PDF417バーコードプリント
     * @param AppearanceToHeight 解像度と高さ
     * @param AppearanceToWidth　解像度と幅
     * @param RowsNumber 行数（3-90）
     * @param ColumnsNumber 列数（1-30）
     * @param Xsize オフセット値（1-7）
     * @param LineHeight 多段バーコードについて、１行の高さ（2-25）
     * @return
     */
    public int _barcodePrintPDF417(int AppearanceToHeight, int AppearanceToWidth, int RowsNumber,
			int ColumnsNumber, int Xsize, int LineHeight) {
        // ローカル変数宣言
        int nRet = ERR_PROCESSING;
        // Sends a fixed eight-byte command with one byte for each argument; no data payload
        // follows here.
        LogManager.writeLog(DEBUG_LEVEL, "_barcodePrintPDF417---enter,parameter:" + ";AppearanceToHeight:"
                + AppearanceToHeight + ";AppearanceToWidth:" + AppearanceToWidth + "RowsNumber:" + RowsNumber +
                ";ColumnsNumber:" + ColumnsNumber+ ";Xsize:" + Xsize+ ";LineHeight:" + LineHeight);

        // チェック
        if ((RowsNumber < 3) || (RowsNumber > 90) || (ColumnsNumber < 1) || (ColumnsNumber > 30) 
        		|| (AppearanceToHeight < 1) || (AppearanceToHeight > 10) || (AppearanceToWidth < 1) || (AppearanceToWidth > 100)
        		|| (Xsize < 1) || (Xsize > 7) || (LineHeight < 2) || (LineHeight > 25)) {
        	// AppearanceToWidth may go up to 100, while AppearanceToHeight stops at 10.
        	nRet = ERR_PARAM;
            LogManager.writeLog(ERROR_LEVEL, "_barcodePrintPDF417---error,parameter:" + ";AppearanceToHeight:"
                    + AppearanceToHeight + ";AppearanceToWidth:" + AppearanceToWidth + "RowsNumber:" + RowsNumber +
                    ";ColumnsNumber:" + ColumnsNumber+ ";Xsize:" + Xsize+ ";LineHeight:" + LineHeight);
        } else {
            byte[] Data = new byte[8];
            Arrays.fill(Data, (byte)0);
            Data[0] = 0x1d;
            Data[1] = 0x70;
            // Unlike the GS1 method, the bytes follow the parameter order exactly. A short write
            // is reported as ERR_BARCODE_PDF417_SET_SIZE.
            Data[2] = (byte) AppearanceToHeight;
            Data[3] = (byte) AppearanceToWidth;
            Data[4] = (byte) RowsNumber;
            Data[5] = (byte) ColumnsNumber;
            Data[6] = (byte) Xsize;
            Data[7] = (byte) LineHeight;

            // 通信
            nRet = WriteBuffer(Data, 0, 8, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_barcodePrintPDF417---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != 8) {
            	nRet = ERR_BARCODE_PDF417_SET_SIZE;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * PDF417訂正レベルを選択
     * @param CorrectionGrade
     * @return
     */
    public int _barcodePrintPDF417CorrectionGrade(int CorrectionGrade) {
        // ローカル変数宣言
        int nRet = POS_SUCCESS;

        // Three-byte command whose last byte is the grade. Grades 0 to 8 are accepted.
        byte[] Data = new byte[3];
        // 変数初期化
        Data[0] = 0x1d;
        Data[1] = 0x71;
        LogManager.writeLog(DEBUG_LEVEL, "_barcodePrintPDF417CorrectionGrade---enter,parameter:" + CorrectionGrade);

        // チェック
        if((CorrectionGrade < 0) || (CorrectionGrade > 8)){
        	LogManager.writeLog(ERROR_LEVEL, "_barcodePrintPDF417CorrectionGrade---parameter error,CorrectionGrade =" + CorrectionGrade);
        	nRet = ERR_PARAM;
        }
        else{
            // The cast is exact because the range check keeps the value within 0 to 8.
            Data[2] = (byte) CorrectionGrade;

            // 通信
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_barcodePrintPDF417CorrectionGrade---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != 3) {
            	nRet = ERR_BARCODE_PDF417_SELECT_CORRECTION_GRADE;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * QRコードバーコードプリント
     * @param BasicElementWidth 基本要素の幅（1-10）
     * @param SymbolType QRコードの種類（1-2）
     * @param LanguageMode QRコードのモード（0-1）
     * @return
     */
    public int _barcodePrintQR(int BasicElementWidth, int SymbolType, int LanguageMode) {
        // ローカル変数宣言
        int nRet = ERR_PROCESSING;

        // The arguments are checked one at a time in the order width, symbol type, language mode.
        // Only the first one that fails is logged, and the result is ERR_PARAM either way.
        LogManager.writeLog(DEBUG_LEVEL, "_barcodePrintQR---enter,parameter:" + BasicElementWidth + "--"
                + SymbolType + "--" + LanguageMode);

        // チェック
        if ((BasicElementWidth < 1) || (BasicElementWidth > 10)) {
        	nRet = ERR_PARAM;
            LogManager.writeLog(ERROR_LEVEL, "POSSBarcodeQR---parameter error,BasicElementWidth ="
                    + BasicElementWidth);

        } else if ((SymbolType < 1) || (SymbolType > 2)) {
            nRet = ERR_PARAM;
            LogManager.writeLog(ERROR_LEVEL, "POSSBarcodeQR---parameter error,SymbolType = " + SymbolType);

        } else if ((LanguageMode < 0) || (LanguageMode > 1)) {
            nRet = ERR_PARAM;
            LogManager.writeLog(ERROR_LEVEL, "POSSBarcodeQR---parameter error,LanguageMode ="
                    + LanguageMode);

        } else {
        	// Six bytes: two fixed bytes, a constant zero, then width, language mode and symbol
        	// type.
        	byte[] Data = new byte[6];
        	Arrays.fill(Data, (byte)0);
            // 変数初期化
            Data[0] = 0x1d;
            Data[1] = 0x6f;
            Data[2] = 0x00;
            Data[3] = (byte) BasicElementWidth;
            // LanguageMode is placed before SymbolType, the reverse of the parameter order.
            Data[4] = (byte) LanguageMode;
            Data[5] = (byte) SymbolType;
            // 通信
            nRet = WriteBuffer(Data, 0, Data.length, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_barcodePrintQR---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != 6) {
            	nRet = ERR_BARCODE_QR_SET_PARAM;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * バーコード高さ設定
     * @param BarcodeHeight バーコード高さ（0-255）
     * @return
     */
    public int _barcodeSelectBarcodeHeight(int BarcodeHeight) {
        // ローカル変数宣言
        int nRet = POS_SUCCESS;

        // Three-byte command with the height as its last byte.
        byte[] Data = new byte[3];
        // 変数初期化
        Data[0] = 0x1d;
        Data[1] = 0x68;
        LogManager.writeLog(DEBUG_LEVEL, "_barcodeSelectBarcodeHeight---enter,parameter:" + BarcodeHeight);

        // チェック
        if((BarcodeHeight < 0) || (BarcodeHeight > 255)){
        	LogManager.writeLog(ERROR_LEVEL, "_barcodeSelectBarcodeHeight---parameter error,BarcodeHeight =" + BarcodeHeight);
        	nRet = ERR_PARAM;
        }
        else{
            // Heights above 127 become negative Java bytes, but the bit pattern sent is unchanged.
            // For example, 255 is stored as -1 and goes out as 0xFF.
            Data[2] = (byte) BarcodeHeight;

            // 通信
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_barcodeSelectBarcodeHeight---out,nReturn =" + nRet);
            // クエリ処理
            if (nRet != 3) {
            	nRet = ERR_BARCODE_SELECT_BARCODE_HEIGHT;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * バーコード数字フォント設定
     * @param HriFontType バーコード数字フォント（0-1）
     * @return
     */
    public int _barcodeSelectHriFontType(int HriFontType) {
        // ローカル変数宣言
        int nRet = POS_SUCCESS;
        // Three-byte command. Only 0 and 1 are accepted as the last byte.
        byte[] Data = new byte[3];
        // 変数初期化
        Data[0] = 0x1d;
        Data[1] = 0x66;
        LogManager.writeLog(DEBUG_LEVEL, "_barcodeSelectHriFontType---enter,parameter:" + HriFontType);

        // チェック
        if ((HriFontType != 0) && (HriFontType != 1)) {
        	nRet = ERR_PARAM;
            LogManager.writeLog(ERROR_LEVEL, "_barcodeSelectHriFontType---parameter error,HriFontType = "
                    + HriFontType);

        } else {
            Data[2] = (byte) HriFontType;

            // 通信
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_barcodeSelectHriFontType---out,nReturn =" + nRet);
            // クエリ処理
            if (nRet != 3) {
            	nRet = ERR_BARCODE_SELECT_HRI_FONT_TYPE;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * バーコード数字位置設定
     * @param Position バーコード数字フォント位置（0-3）
     * @return
     */
    public int _barcodeSetHriFontPosition(int Position) {
        // ローカル変数宣言
        int nRet = POS_SUCCESS;
        // Three-byte command. Positions 0 to 3 are accepted.
        byte[] Data = new byte[3];
        // 変数初期化
        Data[0] = 0x1d;
        Data[1] = 0x48;
        LogManager.writeLog(DEBUG_LEVEL, "_barcodeSetHriFontPosition---enter,parameter:" + Position);

        // チェック
        if((Position < 0) || (Position > 3)){
        	LogManager.writeLog(ERROR_LEVEL, "_barcodeSetHriFontPosition---parameter error,Position =" + Position);
        	nRet = ERR_PARAM;
        }
        else{
            Data[2] = (byte) Position;

            // 通信
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_barcodeSetHriFontPosition---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != 3) {
            	nRet = ERR_BARCODE_SELECT_HRI_FONT_POSITION;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * バーコードモジュール幅設定
     * @param ModuleWidth バーコード幅（2-6）
     * @return
     */
    public int _barcodeSetModuleWidth(int ModuleWidth) {
        // ローカル変数宣言
        int nRet = POS_SUCCESS;
        // Three-byte command. Widths 2 to 6 are accepted, so 0 and 1 give ERR_PARAM.
        byte[] Data = new byte[3];
        // 変数初期化
        Data[0] = 0x1d;
        Data[1] = 0x77;
        LogManager.writeLog(DEBUG_LEVEL, "_barcodeSetModuleWidth---enter,parameter:" + ModuleWidth);

        // チェック
        if((ModuleWidth < 2) || (ModuleWidth > 6)){
        	LogManager.writeLog(ERROR_LEVEL, "_barcodeSetModuleWidth---parameter error,ModuleWidth = " + ModuleWidth);
        	nRet = ERR_PARAM;
        }
        else{
            Data[2] = (byte) ModuleWidth;

            // 通信
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_barcodeSetModuleWidth---out,nReturn = " + nRet );
            // クエリ処理
            if (nRet != 3) {
            	nRet = ERR_BARCODE_SELECT_MODULE_WIDTH;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * キャッシュドロア開ける
     * @param nID キャッシュ選択（0-1）
     * @param OnTimes キャッシュドロアが開けた時間
     * @param OffTimes キャッシュドロアが開け終わった時間
     * @return
     */
    public int _cashdrawerOpen(int nID, int OnTimes, int OffTimes) {
        // ローカル変数宣言
        int nRet = ERR_PARAM;

        // nRet starts as ERR_PARAM. Both rejection branches below rely on that and return it
        // without assigning anything.
        byte[] Data = new byte[5];
        // 変数初期化
        Data[0] = 0x1b;
        Data[1] = 0x70;
        LogManager.writeLog(DEBUG_LEVEL, "_cashdrawerOpen---enter,parameter:" + nID + "--" + OnTimes + "--" + OnTimes);

        // チェック
        if((nID != 0) && (nID != 1)){
        	// Only drawer numbers 0 and 1 are accepted.
        	LogManager.writeLog(ERROR_LEVEL, "_cashdrawerOpen---parameter error,nID =" + nID);
        }
        else if((OnTimes < 0) || (OnTimes > 255) || (OffTimes < 0) || (OffTimes > 255)){
        	LogManager.writeLog(ERROR_LEVEL, "_cashdrawerOpen---parameter error,PulseOnTimes =" + OnTimes + "PulseOffTimes =" + OffTimes);
        }
        else{
            // Five bytes: two fixed bytes, the drawer number, then the on and off times, each
            // limited to 0-255.
            Data[2] = (byte) nID;
            Data[3] = (byte) OnTimes;
            Data[4] = (byte) OffTimes;

            // 通信
            nRet = WriteBuffer(Data, 0, 5, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_cashdrawerOpen---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != 5) {
            	nRet = ERR_CASH_DRAWER_OPEN;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * 文字の画像取りだす
     * @param str 文字
     * @param TextFontSize フォントサイズ
     * @param TextStyle フォントスタイル
     * @return phBitmap;
     */
    public Bitmap _createRasterBitmap(String str, int TextFontSize, int TextStyle) {
        // ローカル変数
        Bitmap phBitmap = null;

        // チェック
        if ((TextStyle < 1) || (TextStyle > 5) 
        		|| (TextFontSize < 1) || (TextFontSize > 200)) {
        	// Out-of-range style or size returns null without taking the lock or creating any
        	// Paint.
        	phBitmap = null;
        // 合法パラメータチェック
        } else {
        	// The lock is held for the whole rendering, so text bitmaps are built one at a time
        	// alongside the other image methods.
        	m_Lock.lock();
        	//ペイントを作成します
        	Paint mtextpaint = new Paint();
            //テキスト属性設定
            mtextpaint.setStyle(Paint.Style.FILL);
            //カラー設定
            mtextpaint.setColor(Color.BLACK);
            //UBの設定
            mtextpaint.setAntiAlias(true);
            Typeface font; 
            //フォントスタイル設定
        	try{
        		// TextStyle is passed straight through as the Typeface style. If creating it from
        		// SERIF throws, the default family is tried with the same style.
        		font = Typeface.create(Typeface.SERIF, TextStyle);
        	}catch (Exception ex){
                font = Typeface.create(Typeface.DEFAULT, TextStyle);
            }
            
        	mtextpaint.setTypeface(font);
            //文字サイズ設定
        	mtextpaint.setTextSize(TextFontSize * 2);
        	// Doubles the requested size in pixels, so TextFontSize 12 draws at 24 px.
        	mtextpaint.setLinearText(true); 
            
        	// StaticLayout takes a TextPaint, so the configured Paint is copied into one and
        	// inherits its typeface, colour and size.
        	TextPaint textPaint = new TextPaint(mtextpaint); 
        	// create the text paint and set a couple of text properties  
        	textPaint.setLinearText(true); 
        	final float textLineSpacing = 0.0f; 
            final float textLineSpacingMultiplier = 1.0f; 
            //includepad＄将要绘制的文字与源图片的间距  
            final boolean textIncludeFontPadding = false;  
            // The layout width is fixed at 576 pixels, so lines wrap at 576 and the bitmap is
            // always 576 wide however short the text is. Its height is whatever the wrapped lines
            // need, with no extra spacing and no font padding.
            StaticLayout staticLayout = new StaticLayout(str,  
            		textPaint,  
                    576,    
                    Layout.Alignment.ALIGN_NORMAL,   
                    textLineSpacingMultiplier,    
                    textLineSpacing,    
                    textIncludeFontPadding); 
            int bitHeight =staticLayout.getHeight();
            // RGB_565 has no alpha channel. Filling with white below gives a white background with
            // black text, which suits the grey-level threshold used by the print methods.
            Bitmap b = Bitmap.createBitmap(staticLayout.getWidth(),bitHeight, Bitmap.Config.RGB_565); 
            Canvas c = new Canvas(b); 
            c.drawColor(Color.WHITE);
            c.translate(0, 0); 
            staticLayout.draw(c); 
            // The bitmap is returned to the caller, who owns it from here and can pass it to the
            // image print methods.
            phBitmap = b;
        	m_Lock.unlock();
        }
        return phBitmap;
    }

    /**
     * Averages the red, green and blue channels, multiplies by Contrast and truncates to int;
     * alpha is ignored. Results above 255 are clamped, but a negative Contrast gives a negative
     * level. With Contrast 1, grey (128,128,128) gives 128 and (100,100,100) gives 100. The image
     * methods treat values below 127 as a printed dot, so the second is printed and the first is
     * not. A fully transparent pixel reads as 0 and is printed.
     */
    public int _getGreyLevel(int color, float Contrast) {
        // 指定された GreyLevel を含む変数。
        int iGreyLevel = 0;

        // Dividing by 3f keeps the average fractional until the cast. For example, (1,1,2) gives
        // 1.333, which truncates to 1.
        iGreyLevel = (int) (Contrast * ((Color.red(color) + Color.green(color) + Color.blue(color))/3f));


        if (iGreyLevel > 255) {
            iGreyLevel = 255;
        }

        // 指定された GreyLevel を返します。
        return iGreyLevel;
    }

    /**
     * ビットマップのイメージをビットイメージコマンドで印刷する
     * @param bBitmap　ビットマップイメージ
     * @param bImageMode　ビットイメージモード（0, 1：8ドット　32, 33：24ドット）
     * @param iDestColumns　水平方向開始位置
     * @return
     */
    public int _imageDownLoadAndPrint(Bitmap bBitmap, int bImageMode,
            int iDestColumns) {
        // ビットマスク
        byte[] _bit = { -128, 64, 32, 16, 8, 4, 2, 1 };
        // 改行量設定コマンド
        byte[] Data = new byte[3];
        // First of three commands in this method; the bytes in each array are fixed. Per its
        // comment, Data sets the line spacing, and its third byte is filled in below with the band
        // height.
        Data[0] = 0x1b;
        Data[1] = 0x33;
        // 改行量初期化コマンド
        byte[] byteLineSpaceDefault = { 0x1b, 0x32 };
        // ビットイメージコマンド
        byte[] byteBitImage = new byte[5];
        // Five-byte image header. Byte 2 is the mode, and bytes 3 and 4 carry the padded width as
        // a low byte then a high byte.
        byteBitImage[0] = 0x1b;
        byteBitImage[1] = 0x2a;
        // Written after each band to print it and move down one line.
        byte[] byteLineFeed = { 0x0a };
        // 1バンドの縦ドット数
        int iBandDots = 0;
        LogManager.writeLog(DEBUG_LEVEL, "_imageDownLoadAndPrint---enter,parameter,SingleDoubleFlag=" + bImageMode +",StartHorPos" + iDestColumns);

        // Taken before the bitmap is measured. Every return after this point, including the mode
        // rejection, unlocks first.
        m_Lock.lock();
        int iBmpHeight = bBitmap.getHeight();
        int iBmpWidth = bBitmap.getWidth();

        // モード 0,1 は 8ドット、32,33 は 24ドット
        if (bImageMode == 0) {
            // Modes 0 and 1 send eight-dot bands; modes 32 and 33 send 24-dot bands. Any other
            // mode gives ERR_PARAM before anything is written.
            byteBitImage[2] = 0;
            iBandDots = 8;
        } else if (bImageMode == 1) {
            byteBitImage[2] = 1;
            iBandDots = 8;
        } else if (bImageMode == 32) {
            byteBitImage[2] = 32;
            iBandDots = 24;
        } else if (bImageMode == 33) {
            byteBitImage[2] = 33;
            iBandDots = 24;
        } else {
            m_Lock.unlock();
            return ERR_PARAM;
        }
        // The line spacing is set to the band height, so the line feed after each band moves down
        // exactly one band.
        Data[2] = (byte) iBandDots;

        // 1行のバイト数（4バイト単位）
        int iBytesPerRow = (iBmpWidth + 31) / 32 * 4;
        // Width is padded to a multiple of 32 dots. For example, a 100-pixel width gives
        // (131/32)*4 = 16 bytes, which is 128 dots.
        int iNewImgWidth = iBytesPerRow << 3;
        // バンド単位に切り上げた高さ
        int iNewImgHeight = (iBandDots - 1 + iBmpHeight) / iBandDots * iBandDots;
        // The padded width goes out as a little-endian pair. 128 gives bytes 128 and 0; 600 dots
        // (from a 577-600 px image) gives 88 and 2.
        byteBitImage[3] = (byte) (iNewImgWidth & 0xFF);
        byteBitImage[4] = (byte) (iNewImgWidth >> 8);

        // One band holds iBandDots/8 bytes for each of iNewImgWidth columns, which comes to
        // iBytesPerRow times iBandDots. For a 128-dot width with 24-dot bands that is 16*24 = 384
        // bytes, or 128 columns of 3 bytes. Columns beyond the bitmap width stay zero.
        byte[] byteDataSend = new byte[iBytesPerRow * iBandDots];
        Arrays.fill(byteDataSend, (byte) 0);

        // The spacing command goes first. If it fails, the method returns before any image data is
        // sent.
        if (WriteBuffer(Data, 0, 3, WRITETIMEOUT) != 3) {
            m_Lock.unlock();
            return ERR_IMAGE_DOWNLOAD_AND_PRINT;
        }

        // Steps over the height rounded up to whole bands. A 50-pixel image with 24-dot bands
        // gives (23+50)/24*24 = 72, so j takes the values 0, 24 and 48.
        for (int j = 0; j < iNewImgHeight; j += iBandDots) {
            // Each band is sent with its own start position and header. An iDestColumns outside
            // 0-65535 fails here with ERR_IMAGE_DOWNLOAD_AND_PRINT rather than ERR_PARAM.
            if (_standardModeSetHorStartingPosition(0, iDestColumns) != POS_SUCCESS) {
                m_Lock.unlock();
                return ERR_IMAGE_DOWNLOAD_AND_PRINT;
            }

            if (WriteBuffer(byteBitImage, 0, 5, WRITETIMEOUT) != 5) {
                m_Lock.unlock();
                return ERR_IMAGE_DOWNLOAD_AND_PRINT;
            }

            // The buffer is reused for every band and bits are only ORed in, so it must be cleared
            // first or the previous band would show through.
            Arrays.fill(byteDataSend, (byte) 0);

            int iHeightPerBand;
            // iHeightPerBand is the index of the last bitmap row in this band. A full 24-dot band
            // gives 23. For the last band of a 50-pixel image (j = 48), 48+24 > 50, so it becomes
            // 50%24-1 = 1 and only rows 48 and 49 are read. When the height is an exact multiple
            // of the band, every band takes the first branch.
            if ((j + iBandDots) <= iBmpHeight) {
                iHeightPerBand = iBandDots - 1;
            } else {
                iHeightPerBand = iBmpHeight % iBandDots - 1;
            }

            // データ処理
            for (int x = 0; x < iBmpWidth; x++) {
                // Rows are scanned from the bottom up, but the order doesn't affect the result
                // because each bit has its own position.
                for (int y = iHeightPerBand; y >= 0; y--) {
                	if(_getGreyLevel(bBitmap.getPixel(x, j + y), 1) < 127){
                		// Data is column-major: column x starts at x*(iBandDots/8), byte y>>3
                		// within it, bit y&7 with row 0 as the top bit. For a 24-dot band, x = 2
                		// and y = 10 set byte 7, mask 32.
                		byteDataSend[(iBandDots >> 3) * x + (y >> 3)] |= _bit[y & 7];
                	}
                }
            }

            // The whole padded band is sent, including the zero columns to the right of the
            // bitmap.
            if (WriteBuffer(byteDataSend, 0, iBytesPerRow * iBandDots, WRITETIMEOUT) != iBytesPerRow * iBandDots) {
                m_Lock.unlock();
                return ERR_IMAGE_DOWNLOAD_AND_PRINT;
            }
            // The line feed's byte count is not checked. The band's success rests on the data
            // write above.
            WriteBuffer(byteLineFeed, 0, 1, WRITETIMEOUT);
        }
        // After the last band the default line spacing is restored. Its write result does not
        // change the POS_SUCCESS returned below.
        WriteBuffer(byteLineSpaceDefault, 0, 2, WRITETIMEOUT);

        m_Lock.unlock();
        LogManager.writeLog(DEBUG_LEVEL, "_imageDownLoadAndPrint---out");

        return POS_SUCCESS;
    }

    /**
     * 文字・ビットマップイメージ・グラフィックデータ画像フラッシュメモリ（不輝発性メモリ）を、保存を行う
     * @param image_num イメージ　要素数（0-255）
     * @param bBitmap　ビットマップ
     * @return
     */
    public int _imageDownloadToPrinterFlash(int image_num, Bitmap[] bBitmap) {

    	// Header of three bytes: two fixed bytes and the image count in the third.
    	byte[] byteData_1 = new byte[3];
        byteData_1[0] = 0x1c;
        byteData_1[1] = 0x71;
        
        // Reused for every image: width in bytes and height in bytes, each as a little-endian
        // pair.
        byte[] byteData_2 = new byte[4];
        
        int iRet = ERR_IMAGE_DOWNLOAD_FLASH;
        
        int iWriteSize =0;
        LogManager.writeLog(DEBUG_LEVEL, "_imageDownloadToPrinterFlash---enter,parameter,image_num=" + image_num);
        
        // Counts outside 0-255 give ERR_PARAM before the lock is taken. A count of 0 sends only
        // the header and returns POS_SUCCESS.
        if((image_num < 0) || (image_num > 255)){
        	iRet =ERR_PARAM;
        }
        else{
        	m_Lock.lock();
        	byteData_1[2] = (byte)image_num;
        	// The count header goes out once, before any image. If it fails, the method returns
        	// ERR_PROCESSING below instead of the flash error code.
        	iWriteSize = WriteBuffer(byteData_1, 0, byteData_1.length, WRITETIMEOUT);
        	if (iWriteSize == byteData_1.length){
        		// bBitmap must hold at least image_num bitmaps, or indexing throws
        		// ArrayIndexOutOfBoundsException while the lock is held. Each image is checked,
        		// converted and sent in turn.
        		for(int i=0; i< image_num; i++){
        			// 高さが制限を超える場合はエラー。幅は制限なし
        			int Image_height = bBitmap[i].getHeight();
        			int Image_width = bBitmap[i].getWidth();
        			// Heights of 2040 and more give ERR_PARAM, and images already sent in this
        			// call stay sent. A height of 2039 gives (2039+7)>>3 = 255 bytes per column.
        			if(Image_height >= 2040){
        				LogManager.writeLog(ERROR_LEVEL, "_imageDownloadToPrinterFlash --error,parameter,image_height=" + Image_height);
                        m_Lock.unlock();
                        return ERR_PARAM;
                    }
        			// Rounds the width up to a multiple of 32 dots: 100 gives 131>>3 = 16, masked
        			// to 16, then times 8 = 128; 97 also gives 128.
        			int DestWidth = ((((Image_width + 31) >> 3) & (~0x03)) << 3);
        			// DestWidth columns of (height+7)/8 bytes each, so 100x50 needs 128*7 = 896
        			// bytes. Columns beyond the real width stay zero.
        			byte[] byteData_3 = new byte[DestWidth * ((Image_height + 7) >> 3)];
        			for (int j = 0; j < DestWidth * ((Image_height + 7) >> 3); j++) {
        				byteData_3[j] = 0x00;
        			}
        			// Fills byteData_3 in the column-major layout. A failure code from the
        			// converter is returned as it is.
        			iRet = _imageFormatConvertForDownload(bBitmap[i], byteData_3);
        			if(iRet != POS_SUCCESS){
        				m_Lock.unlock();
        				return iRet;
        			}
        			// The width in bytes, (128+7)>>3 = 16, and the height in bytes, (50+7)>>3 = 7,
        			// each go out as a low then a high byte: 16, 0, 7, 0.
        			byteData_2[0] = (byte) (((DestWidth + 7) >> 3) & 0xFF);
        			byteData_2[1] = (byte) (((DestWidth + 7) >> 3) >> 8 & 0xFF);
        			byteData_2[2] = (byte) (((Image_height + 7) >> 3) & 0xFF);
        			byteData_2[3] = (byte) (((Image_height + 7) >> 3) >> 8 & 0xFF);
        			iWriteSize = WriteBuffer(byteData_2, 0, byteData_2.length, WRITETIMEOUT);
        			// The size bytes must be fully written before the data, or the method returns
        			// ERR_IMAGE_DOWNLOAD_FLASH.
        			if (iWriteSize == byteData_2.length) {
        				iWriteSize = WriteBuffer(byteData_3, 0, byteData_3.length, WRITETIMEOUT);
        				if (iWriteSize == byteData_3.length) {
        					continue;
        				} 
        				else {
        					// 残りのデータを再送
        					iWriteSize = WriteBuffer(byteData_3, iWriteSize, byteData_3.length - iWriteSize, WRITETIMEOUT);
        					// After a short data write the remaining bytes are written once more
        					// from where the first write stopped. The method reports
        					// ERR_IMAGE_DOWNLOAD_FLASH whatever that second write returns.
        					iRet = ERR_IMAGE_DOWNLOAD_FLASH;
        					m_Lock.unlock();
        					return iRet;
        				}

        			} else {
        				iRet = ERR_IMAGE_DOWNLOAD_FLASH;
        				m_Lock.unlock();
        				return iRet;
        			}
        		}
        		
        		// Every image was sent in full. The debug log text reuses another method's name.
        		m_Lock.unlock();
        		LogManager.writeLog(DEBUG_LEVEL, "_imagePrinterRAM---out");
        		return POS_SUCCESS;
        	}
        	else{
        		iRet = ERR_PROCESSING;
        		m_Lock.unlock();
        	}
        }
        return iRet;
    }

    /**
     * 指定されたメモリに保存イメージ（ロゴ）をダウンロードする
     * @param Image ビットマップ
     * @param nID　ビットイメージ定義
     * @return
     */
    public int _imageDownloadToPrinterRAM(Bitmap Image, int nID) {

    	// nRet doubles as the returned failure code: after the conversion it is reset to
    	// ERR_IMAGE_DOWNLOAD_RAM so every later early return reports that.
    	int iRet = ERR_IMAGE_DOWNLOAD_RAM;
    	
    	// Three fixed-prefix bytes whose last byte is the slot number nID.
    	byte[] byteData_1 = new byte[3];
        byteData_1[0] = 0x1d;
        byteData_1[1] = 0x23;
        
        // Four bytes: two fixed bytes, then the width and the height in bytes, one byte each.
        byte[] byteData_2 = new byte[4];
        byteData_2[0] = 0x1d;
        byteData_2[1] = 0x2a;
        
        LogManager.writeLog(DEBUG_LEVEL, "_imageDownloadToPrinterRAM---enter,parameter:nID=" + nID);
        
        // Slots 0 to 7 are accepted. The check runs before the lock is taken, so a rejected ID
        // returns without locking.
        if((nID < 0) || (nID > 7)){
        	LogManager.writeLog(ERROR_LEVEL, "_imageDownloadToPrinterRAM --error,parameter,nID=" + nID);
            return ERR_PARAM;
        }
        
        m_Lock.lock();
        
        int iWriteSize = 0;

        // 縦と横のサイズを取得する
        int Image_height = Image.getHeight();
        // A null Image throws NullPointerException here while the lock is held.
        int Image_width = Image.getWidth();
        // 高さが制限を超える場合はエラー。幅は制限なし
        if(Image_height >= 2040){
        	// Heights of 2040 and more give ERR_PARAM after unlocking. The width is not limited.
        	m_Lock.unlock();
            LogManager.writeLog(ERROR_LEVEL, "_imageDownloadToPrinterRAM --error,parameter,image_height=" + Image_height);
            return ERR_PARAM;
        }

        // 幅を32ドット単位に切り上げ
        int DestWidth = ((((Image_width + 31) >> 3) & (~0x03)) << 3);

        // 変換後のイメージデータ領域をゼロで初期化
        byte[] byteData_3 = new byte[DestWidth * ((Image_height + 7) >> 3)];
        // Redundant zeroing of a fresh array; the converter ORs bits in, so the buffer must start
        // at zero.
        for (int i = 0; i < DestWidth * ((Image_height + 7) >> 3); i++) {
        	byteData_3[i] = 0x00;
        }

        // イメージデータをダウンロード用のフォーマットに変換
        iRet = _imageFormatConvertForDownload(Image, byteData_3);

        // The conversion runs before anything is written, so a failed conversion sends nothing to
        // the printer.
        if (iRet != POS_SUCCESS) {
        	m_Lock.unlock();
            return ERR_IMAGE_DOWNLOAD_RAM;
        } else {
            iRet = ERR_IMAGE_DOWNLOAD_RAM;
        }

        // 画像のID値を保存します
        byteData_1[2] = (byte) nID;
        // Selects the slot first, then sends the size, then the data. A short write at any step
        // returns ERR_IMAGE_DOWNLOAD_RAM.
        iWriteSize = WriteBuffer(byteData_1, 0, byteData_1.length, WRITETIMEOUT);

        // 書き込み失敗
        if (iWriteSize != byteData_1.length) {
        	m_Lock.unlock();
            return iRet;
        }
        
        // 画像サイズ送信
        byteData_2[2] = (byte) ((DestWidth + 7) >> 3);
        // Each size is a single byte. A 300x50 image gives DestWidth 320, a width byte of 40 and a
        // height byte of 7, followed by 320*7 = 2240 data bytes.
        byteData_2[3] = (byte) ((Image_height + 7) >> 3);
        iWriteSize = WriteBuffer(byteData_2, 0, byteData_2.length, WRITETIMEOUT);

        // 書き込み失敗
        if (iWriteSize != byteData_2.length) {
        	m_Lock.unlock();
            return iRet;
        }
        
        // すべてのデータを送信
        iWriteSize = WriteBuffer(byteData_3, 0, byteData_3.length, WRITETIMEOUT);
        // Logs the raw byte count of the data write before it becomes a status code.
        LogManager.writeLog(DEBUG_LEVEL, "_imageDownloadToPrinterRAM---out, nReturn=" + iWriteSize);
        // チェック
        if (iWriteSize == byteData_3.length) {
            iRet = POS_SUCCESS;
        } else {
            // 残りのデータを再送
            iWriteSize = WriteBuffer(byteData_3, iWriteSize, byteData_3.length - iWriteSize,
                    WRITETIMEOUT);
            // A short data write is followed by one more write of the rest, but the method still
            // returns ERR_IMAGE_DOWNLOAD_RAM.
            iRet = ERR_IMAGE_DOWNLOAD_RAM;
        }
        
        m_Lock.unlock();
        return iRet;
    }

    /**
     * 保存ビットマップイメージ（ロゴ）、ビットイメージを横方向に実行印刷（返信期印刷実行装置状態）
     * @param nID　ビットイメージ定義
     * @param nMode　ビットイメージモード定義
     * @return
     */
    public int _imageFlashPrint(int nID, int nMode) {
        // Sends one four-byte command to print an image already stored under nID.
        int iRet = POS_SUCCESS;
        byte[] byteData = new byte[4];

        byteData[0] = 0x1c;
        byteData[1] = 0x70;

        LogManager.writeLog(DEBUG_LEVEL, "_imageFlashPrint --enter,parameter:" + nID + "--" + nMode);

        // Only nID is range-checked. nMode goes out as its low eight bits.
        if((nID < 0) || (nID > 255)){
        	 LogManager.writeLog(ERROR_LEVEL, "_imageFlashPrint --parameter error,parameter:nID= " + nID);
        	 iRet = ERR_PARAM;
        }
        else{
        	byteData[2] = (byte) nID;
        	byteData[3] = (byte) nMode;
            int iWriteSize;

            // The debug log text reuses another method's name.
            iWriteSize = WriteBuffer(byteData, 0, byteData.length, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_imagePrinterRAM---out,nReturn =" + iWriteSize);
            if (iWriteSize != byteData.length) {
                iRet = ERR_IMAGE_FLASH_PRINT;
            }
        }
        return iRet;
    }

    /**
     * ビットマップコマンドのデータフォーマット(印刷)に合わせたデータ変換.
     * @param bBitmap　ビットマップ
     * @param bD	変換後データ
     * @return
     */
    public int _imageFormatConvertForDownload(Bitmap bBitmap, byte[] bD) {
        // Writes the bitmap into bD column by column: each column gets (height+7)/8 bytes, row 0
        // is the top bit of its column's first byte. bD must already be zero and hold at least
        // width*(height+7)/8 bytes. The callers size it for DestWidth columns, which is never
        // fewer.
        int iRet = POS_SUCCESS;
        // ビットマスク
        byte[] _bit = { -128, 64, 32, 16, 8, 4, 2, 1 };
        LogManager.writeLog(DEBUG_LEVEL, "_imageFormatConvertForDownload---enter");
        // A null bitmap returns ERR_PARAM without taking the lock.
        if (bBitmap != null) {
        	// Callers usually hold the lock already; ReentrantLock lets this nested lock succeed.
        	m_Lock.lock();
            // 処理の結果の幅
            int DestWidth = ((((bBitmap.getWidth() + 31) >> 3) & (~0x03)) << 3);
            // bBitmap.Height，データ数処理する
            int SrcHeight = bBitmap.getHeight();
            int SrcWidth = bBitmap.getWidth();

            int x, y;
            // Rows are scanned bottom-up, but each pixel maps to its own bit, so the order does
            // not change bD.
            for (y = SrcHeight - 1; y >= 0; y--) {
                for (x = 0; x < SrcWidth; x++) {

                	if(_getGreyLevel(bBitmap.getPixel(x, y), 1) < 127){
                		// For a 50-pixel-high image each column has 7 bytes, so x = 3 and y = 10
                		// set bD[3*7+1] = bD[22] with mask 32.
                		bD[x * ((SrcHeight + 7) >> 3) + (y >> 3)] |= _bit[y & 7];
                	}
                }
            }
            m_Lock.unlock();
            LogManager.writeLog(DEBUG_LEVEL, "_imageFormatConvertForDownload---out");
        }
        else{
        	iRet = ERR_PARAM;
        }

        return iRet;
    }
    /**
     * ビットマップコマンドのデータフォーマット(印刷)に合わせたデータ変換(ユーザー定義文字用)
     * @param bBitmap　ビットマップ
     * @param bD	変換後データ
     * @return
     */
    public int _imageFormatConvertToUserDefinedData(Bitmap bBitmap, byte[] bD) {
        // Same column-major, top-bit-first layout as _imageFormatConvertForDownload, with the
        // column stride taken from the height rounded up to 8. There is no null check, and the
        // result is always POS_SUCCESS.
        int iRet = POS_SUCCESS;
        // ビットマスク
        byte[] _bit = { -128, 64, 32, 16, 8, 4, 2, 1 };
        m_Lock.lock();
        //ビットイメージの購入
        int Width = bBitmap.getWidth(); 
        // For a 24-pixel-high character, DestWidth is 24 and each column takes 24>>3 = 3 bytes.
        int Height = bBitmap.getHeight();
        // 高さを8ドット単位に切り上げ
        int DestWidth = (((Height + 7) >> 3) << 3);

        // 転送の数
        int step = DestWidth;

        for (int x = 0; x < Width; x++) {
            for (int y = 0; y < Height; y++) {
            	if(_getGreyLevel(bBitmap.getPixel(x, y), 1) < 127){
            		// bD must hold at least width*((height+7)/8) bytes.
            		// _textUserDefinedCharacterDefine allocates exactly that, so a 12x24 glyph
            		// fills 36 bytes.
            		bD[x * ((step) >> 3) + (y >> 3)] |= _bit[y & 7];
            	}
            }
        }
        m_Lock.unlock();
        return iRet;
    }

    /**
     * メモリにバッファデータ
     * @param Image ビットマップ
     * @param DisplayWidth　表示位置
     * @return
     */
    public Bitmap _imageInitWithUIImage(Bitmap Image, int DisplayWidth) {
    	// Shrinks the image to DisplayWidth while keeping the aspect ratio. An image that is
    	// already narrow enough, or a DisplayWidth of 0, keeps its own size. Example: 800 x 600
    	// with DisplayWidth 576 becomes 576 x 432. No image gives null before the lock is taken.
    	if (Image == null) {
    		return null;
    	}
    	m_Lock.lock();
    	int nHeight = Image.getHeight();
        int nWidth = Image.getWidth();
        LogManager.writeLog(DEBUG_LEVEL, "_imageInitWithUIImage---enter,parameter:PrintAreaWidth=" + DisplayWidth + "--image.getWidth()=" + Image.getWidth());
        // Both branches build a new scaled bitmap and unlock before returning it.
        Bitmap b = null;
        if (nWidth <= DisplayWidth
                || DisplayWidth == 0) {
        	m_Lock.unlock();
        	LogManager.writeLog(DEBUG_LEVEL, "_imageInitWithUIImage---out,image");
        	b = Bitmap.createScaledBitmap(Image, nWidth, nHeight, false); 
        } else {
            // The product is taken in floating point and then truncated, so 1000 x 333 at width
            // 576 gives 191.808, stored as 191.
            nHeight = (int) (((double) (nHeight) * (float) (DisplayWidth)) / nWidth);
            nWidth = DisplayWidth;
            b = Bitmap.createScaledBitmap(Image, nWidth, nHeight, false);
            LogManager.writeLog(DEBUG_LEVEL, "_imageInitWithUIImage---out,scale_image");
            m_Lock.unlock();
        }

        return b;
    }

    /**
     * ビットマップイメージの印刷のためにフラッシュメモリに記憶
     * @param nMode　モード
     * @param nOrgx 横方向開始位置
     * @param nID　ビットイメージID
     * @return
     */
    public int _imagePrinterRAM(int nID, int nOrgx, int nMode) {
        // ローカ系変数宣言
        int nPrintAreaWidth = POS_SUCCESS;
        // nPrintAreaWidth carries status codes throughout, not a width.
        LogManager.writeLog(DEBUG_LEVEL, "_imagePrinterRAM---enter,parameter" + nID + "--"+ nOrgx + "--" + nMode);
        // 合法パラメータチェック
        if ((nID < 0) || (nID > 7)
        		|| (nOrgx < 0) || (nOrgx > 65535) 
        		|| (nMode < 0) || (nMode > 3)) {
        	//パラメータエラーログ
        	LogManager.writeLog(ERROR_LEVEL, "_imagePrinterRAM---parameter error,nID =" + nID + ",nOrgx=" + nOrgx + ",nMode" + nMode);
            // nOrgx is limited to the same 0-65535 range that _standardModeSetHorStartingPosition
            // accepts, so that call fails below only on a short write.
            nPrintAreaWidth = ERR_PARAM;
        
        // 合法チェック
        } else {
        	// Held across both commands, so no other m_Lock holder can send between the start
        	// position and the print.
        	m_Lock.lock();
            // 印刷エリア幅の設定
            nPrintAreaWidth = _standardModeSetHorStartingPosition(0, nOrgx);
            // 印刷エリア幅の設定エラーの処理
            if (nPrintAreaWidth != POS_SUCCESS) {
                // 印刷ロックを解除します、
            	m_Lock.unlock();
            } 
            else {
            	//フラッシュメモリ内のビットマップイメージ（ロゴ）、ビットイメージを横方向に実行印刷（返信期印刷実行装置状態）
            	nPrintAreaWidth =_imageRAMPrint(nID,nMode);

                m_Lock.unlock();
                LogManager.writeLog(DEBUG_LEVEL, "_imagePrinterRAM---out, nReturn=" +  nPrintAreaWidth);
            }
        }
        return nPrintAreaWidth;
    }

    /**
     * 保存ビットマップイメージ（ロゴ）、ビットイメージを横方向に実行印刷（返信期印刷実行装置状態）
     * @param nID　ビットイメージID
     * @param nMode　ビットイメージモード定義
     * @return
     */
    public int _imageRAMPrint(int nID, int nMode) {
        // ローカル変数宣言
        int nRet = POS_SUCCESS;
        // Two three-byte commands packed into one write: the first selects slot nID and the second
        // prints it with nMode. One write keeps the pair together inside the synchronized
        // WriteBuffer.
        byte[] byteData = new byte[6];
        byteData[0] = 0x1d;
        byteData[1] = 0x23;
        byteData[3] = 0x1d;
        byteData[4] = 0x2f;
        LogManager.writeLog(DEBUG_LEVEL, "_imageRAMPrint---enter,parameter" + nID + "--" + nMode);
        // チェック
        if ((nID < 0) || (nID > 7) || (nMode < 0) || (nMode > 3)) {
        	//ログ出力
        	LogManager.writeLog(ERROR_LEVEL, "_imageRAMPrint---parameter error,ImageID =" + nID + ",Mode=" + nMode);
            nRet = ERR_PARAM;
        } 
        // 合法パラメータチェック
        else {

            // Only bytes 2 and 5 change; the other four are fixed.
            byteData[2] = (byte) nID;
            byteData[5] = (byte) nMode;

            // データ
            int iWriteSize = 0;
            iWriteSize = WriteBuffer(byteData, 0, byteData.length, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_imageRAMPrint---out, nReturn=" + iWriteSize);
            // 成功
            if (iWriteSize == byteData.length) {
                nRet = POS_SUCCESS;
            }
            // 失敗
            else {
                nRet = ERR_IMAGE_RAM_PRINT;
            }
        }
        return nRet;
    }

    /**
     * 標準モードでビットイメージをラスター印刷する
     * @param Image ビットイメージ
     * @return 
     */
    public int _imageStandardModeRasterPrint(Bitmap Image) {
        // 初期化
        byte[] byteData_1 = { 0x1b, 0x40, 0x1d, 0x44, 0x01 };
        // Header put in front of every row. Its second byte is the row's byte count.
        byte[] byteData_2 = { 0x16, 0x00 };
        // ビットマスク
        byte[] _bit = { -128, 64, 32, 16, 8, 4, 2, 1 };
        byte[] byteDataSend = null;
        // Footer added after every row.
        byte[] byteData_4 = { 0x15, 0x01 };
        // Sent after the image data, on both the success and the short-write paths.
        byte[] byteData_5 = { 0x1d, 0x44, 0x00 };
        int iWriteSize = 0;
        int iRet = ERR_IMAGE_STANDARD_MODE_RASTER_PRINT;

        LogManager.writeLog(DEBUG_LEVEL, "_imageStandardModeRasterPrint---enter");

        // A null Image throws NullPointerException here with the lock held.
        m_Lock.lock();
        int iBmpHeight = Image.getHeight();
        int iBmpWidth = Image.getWidth();
        int iNewImgHeight;

        // Widths up to 2040 keep the per-row byte count at most 2040/8 = 255, which fits the
        // single header byte.
        if(iBmpWidth > 2040){
        	// Unlocks and falls through to return ERR_PARAM without sending anything.
        	m_Lock.unlock();
        	iRet = ERR_PARAM;
        }
        else{
        	// 1行のバイト数
        	iNewImgHeight = (iBmpWidth + 7) / 8;
        	// 最後のバイトの有効ピクセル数
            byte iRemainPixelCnt = (byte) (iBmpWidth & 0x07);
            // データ幅
            byteData_2[1] = (byte) iNewImgHeight;
            // COM初期化コマンド
            iWriteSize = WriteBuffer(byteData_1, 0, byteData_1.length, WRITETIMEOUT);
            // The bytes in byteData_1, described in its comment as an initialisation command, go
            // out first. If that write is short, the method returns without sending any rows.
            if (iWriteSize != byteData_1.length) {
            	m_Lock.unlock();
            	return iRet;
            }
            // データ処理
            // 配列初期化
            byte[] temp_1 = new byte[iNewImgHeight];

            // The whole image is built in memory before sending: each row is 2 header bytes, the
            // data and 2 footer bytes. A 100x3 image gives (13+2+2)*3 = 51 bytes.
            byteDataSend = new byte[(iNewImgHeight + byteData_2.length + byteData_4.length) * iBmpHeight];
            int p = 0;
            for (int h = 0; h < iBmpHeight; h++) {
                // 行ヘッダー
                System.arraycopy(byteData_2, 0, byteDataSend, p, byteData_2.length);
                p += byteData_2.length;

                // 処理変数
                for (int x = 0; x < iNewImgHeight; x++) {
                	// temp_1 is reused for every row and bits are only ORed in, so it is cleared
                	// first.
                	temp_1[x] = 0;
                }

                for (int j = 0; j < iNewImgHeight; j++) {
                    // The last byte reads only the remaining pixels. Reading a full 8 would call
                    // getPixel past the right edge, which Bitmap rejects with
                    // IllegalArgumentException.
                    if (j == iNewImgHeight - 1 && iRemainPixelCnt != 0) {
                        for (int i = 0; i < iRemainPixelCnt; i++) {
                            if(_getGreyLevel(Image.getPixel(i + j * 8, h), 1) < 127){
                                temp_1[j] = (byte) (temp_1[j] | _bit[i]);
                            }
                        }
                    } else {
                        for (int i = 0; i < 8; i++) {
                            if(_getGreyLevel(Image.getPixel(i + j * 8, h), 1) < 127){
                                // Pixels fill each byte left to right from the top bit, so pixel
                                // i+8j sets bit _bit[i] of byte j.
                                temp_1[j] = (byte) (temp_1[j] | _bit[i]);
                            }
                        }
                    }
                }

                // 行データとフッターを追加
                System.arraycopy(temp_1, 0, byteDataSend, p, temp_1.length);
                p = p + temp_1.length;

                System.arraycopy(byteData_4, 0, byteDataSend, p, byteData_4.length);
                p = p + byteData_4.length;
            }

            // データ
            iWriteSize = WriteBuffer(byteDataSend, 0, byteDataSend.length, WRITETIMEOUT);
            // 正常に
            if (iWriteSize != byteDataSend.length) {
                // 残りのデータを再送
                iWriteSize = WriteBuffer(byteDataSend, iWriteSize, byteDataSend.length - iWriteSize, WRITETIMEOUT);
                // The trailing command is still sent after a short data write, and the result is
                // ERR_IMAGE_STANDARD_MODE_RASTER_PRINT whatever the retry returns.
                WriteBuffer(byteData_5, 0, byteData_5.length, WRITETIMEOUT);
                iRet = ERR_IMAGE_STANDARD_MODE_RASTER_PRINT;
                m_Lock.unlock();
                return iRet;

            }

            // Success requires both the data write and this trailing write to be complete.
            iWriteSize = WriteBuffer(byteData_5, 0, byteData_5.length, WRITETIMEOUT);
            // 正常に
            if (iWriteSize == byteData_5.length) {
                LogManager.writeLog(DEBUG_LEVEL, "_imageStandardModeRasterPrint---out");
                iRet = POS_SUCCESS; 
            } else {
                iRet = ERR_IMAGE_STANDARD_MODE_RASTER_PRINT;
            }
            m_Lock.unlock();
        }
        return iRet;

    }

    /**
     * ページモード中、印刷領域のデータをすべてクリアする
     * @return 
     */
    public int _pageModeClearBuffer() {
        // ローカル変数宣言
        int nRet = POS_SUCCESS;
        // ローカルバイト宣言
        byte[] Data = new byte[1];
        // Takes no arguments, so it can't return ERR_PARAM, only POS_SUCCESS or
        // ERR_PAGE_MODE_CLEAR_BUFFER.
        LogManager.writeLog(DEBUG_LEVEL, "_pageModeClearBuffer---enter");
        // 変数初期化
        Arrays.fill(Data,(byte)0x00);
        // A single fixed byte is the whole command.
        Data[0] = 0x18;

        // 通信
        nRet = WriteBuffer(Data, 0, 1, WRITETIMEOUT);
        LogManager.writeLog(DEBUG_LEVEL, "_pageModeClearBuffer---out,nReturn =" + nRet);
        // クエリ処理
        if (nRet != 1) {
        	nRet = ERR_PAGE_MODE_CLEAR_BUFFER;
        } else {
        	nRet = POS_SUCCESS;
        }
        return nRet;
    }

    /**
     * バッファデータの印刷(復帰標準モードで)
     * @return 
     */
    public int _pageModePrint() {
        // ローカル変数宣言
        int nRet = POS_SUCCESS;
        // ローカルバイト宣言
        byte[] Data = new byte[2];
        // Sends one fixed two-byte command, described in its comment as a return to standard mode.
        LogManager.writeLog(DEBUG_LEVEL, "_pageModePrint---enter");
        // 標準モードに復帰
        Arrays.fill(Data,(byte)0);
        Data[0] = 0x1b;
        Data[1] = 0x0c;
        // 通信
        nRet = WriteBuffer(Data, 0, 2, WRITETIMEOUT);
        LogManager.writeLog(DEBUG_LEVEL, "_pageModePrint---out,nReturn = " + nRet);
        // クエリ処理
        if (nRet != 2) {
        	nRet = ERR_PAGE_MODE_PRINT;
        } else {
        	nRet = POS_SUCCESS;
        }
        return nRet;
    }

    /**
     * 印刷エリア設定領域
     * @param nOrgx X縦印刷領域
     * @param nOrgy Y横印刷領域
     * @param nWidth 印刷領域幅
     * @param nHeight 印刷領域高さ
     * @return 
     */
    public int _pageModeSetPrintArea(int nOrgx, int nOrgy, int nWidth,
            int nHeight) {
        // ローカル変数宣言
        int nRet = ERR_PARAM;
        // ローカルバイト宣言
        byte[] Data = new byte[10];
        // 変数初期化
        LogManager.writeLog(DEBUG_LEVEL, "_pageModeSetPrintArea---enter,parameter:" + "nOrgx" + nOrgx + "nOrgy" + 
                nOrgy + "nWidth" + nWidth + "nHeight" + nHeight);
        // チェック
        if ((nOrgx < 0) || (nOrgx > 65535) 
        		|| (nOrgy < 0) || (nOrgy > 65535)
        		|| (nWidth < 0) || (nWidth > 65535) 
        		|| (nHeight < 0) || (nHeight > 65535)) {
        	//パラメータエラーログ
        	LogManager.writeLog(ERROR_LEVEL, "_pageModeSetPrintArea---enter,parameter:" + "nOrgx" + nOrgx + "nOrgy" + 
                    nOrgy + "nWidth" + nWidth + "nHeight" + nHeight);
        } 
        // 合法パラメータチェック
        else {
        	// Each value is split into a low and a high byte and sent in the order x, y, width,
        	// height. The range check limits each to 0-65535, so two bytes always suffice.
        	Arrays.fill(Data,(byte)0);
            // For example, nOrgx 300 gives a high byte of 1 and a low byte of 44; 65535 gives 255
            // and 255.
            int nPx = nOrgx / 256;
            int nPxi = nOrgx % 256;
            int nPy = nOrgy / 256;
            int nPyi = nOrgy % 256;
            int nDx = nWidth / 256;
            int nDxi = nWidth % 256;
            int nDy = nHeight / 256;
            int nDyi = nHeight % 256;
    		Data[0] = 0x1b;
            Data[1] = 0x57;
            // The low byte comes first in each pair.
            Data[2] = (byte) (nPxi);
            Data[3] = (byte) (nPx);
            Data[4] = (byte) (nPyi);
            Data[5] = (byte) (nPy);
            Data[6] = (byte) (nDxi);
            Data[7] = (byte) (nDx);
            Data[8] = (byte) (nDyi);
            Data[9] = (byte) (nDy);

            // 通信
            nRet = WriteBuffer(Data, 0, 10, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_pageModeSetPrintArea---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != 10) {
            	nRet = ERR_PAGE_MODE_SET_PRINT_AREA;
            } else {
            	nRet = POS_SUCCESS;
            }
        }
        return nRet;
    }

    /**
     * 印刷エリア描画方向設定
     * @param Direction 印刷領域描画方向（0-3）
     * @return 
     */
    public int _pageModeSetPrintDirection(int Direction) {
        // ローカル変数宣言
        int nRet = POS_SUCCESS;
        // ローカルバイト宣言
        byte[] Data = new byte[3];
        // 変数初期化
        Data[0] = 0x1b;
        // Three-byte command whose last byte is the direction, 0 to 3.
        Data[1] = 0x54;
        LogManager.writeLog(DEBUG_LEVEL, "_pageModeSetPrintDirection---enter,parameter:" + Direction);
 
        // チェック
        if((Direction < 0) || (Direction > 3)){
        	LogManager.writeLog(ERROR_LEVEL, "_pageModeSetPrintDirection---parameter error,Direction = " + Direction);
        	nRet = ERR_PARAM;
        }
        else{
        	Data[2] = (byte)Direction;
        	// 通信
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_pageModeSetPrintDirection---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != 3) {
            	nRet = ERR_PAGE_MODE_SET_PRINT_DIRECTION;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * 印刷領域縦方向の開始位置
     * @param nMode 位置モード選択(0:現在の印刷領域位置基準に設定;1:印刷に画印刷開始位置の基準位置が設定)
     * @param nDistance 開始位置
     * @return 
     */
    public int _pageModeSetVerStartingPosition(int nMode, int nDistance) {
        // ローカル変数宣言
        int nRet = POS_SUCCESS;
        // nMode is checked here, 0 or 1, unlike _standardModeSetHorStartingPosition, which accepts
        // any mode.
        LogManager.writeLog(DEBUG_LEVEL, "_pageModeSetVerStartingPosition---enter,parameter:" + nMode + "--" + nDistance);
        // チェック
        if ((nDistance < 0) || (nDistance > 65535) || (nMode < 0) || (nMode > 1)) {
        	//パラメータエラーログ
        	LogManager.writeLog(ERROR_LEVEL, "_pageModeSetVerStartingPosition---parameter error,nDistance =" + nDistance);
        	nRet = ERR_PARAM;
        } 
        // 合法パラメータチェック
        else {

            // 変数初期化
            int MSB = nDistance / 256;
            // 600 splits into a high byte of 2 and a low byte of 88, since 2*256 + 88 = 600.
            int LSB = nDistance % 256;
            // ローカルバイト宣言
            byte[] Data = new byte[4];
            Arrays.fill(Data, (byte) 0);
            Data[0] = 0x1d;
            // This placeholder is always overwritten below, depending on nMode.
            Data[1] = 0x00;
            Data[2] = (byte) (LSB);
            Data[3] = (byte) (MSB);
            if (nMode == 0) {
                // Mode 0 and mode 1 differ only in this second byte; the distance bytes are the
                // same.
                Data[1] = 0x24;
            } else {
                Data[1] = 0x5c;
            }
            // 通信
            nRet = WriteBuffer(Data, 0, 4, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_pageModeSetVerStartingPosition---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != 4) {
            	nRet = ERR_PAGE_MODE_SET_VERTICAL_STARTING_POSITION;
            } else {
            	nRet = POS_SUCCESS;
            }
        }
        return nRet;
    }

    /**
     * イメージ変更
     * @param original 元のイメージ
     * @param PrintAreaWidth 変更後の幅
     * @return
     */
    public Bitmap _scaleImage(Bitmap original, int PrintAreaWidth) {
	    // Always scales to exactly PrintAreaWidth, so narrower images are enlarged, unlike
	    // _imageInitWithUIImage.
	    int width = original.getWidth();
	    // The height uses integer arithmetic, multiplying before dividing: 800x600 scaled to 576
	    // gives 600*576/800 = 432. A PrintAreaWidth of zero or less makes createScaledBitmap throw
	    // IllegalArgumentException.
	    return Bitmap.createScaledBitmap(original, PrintAreaWidth, original.getHeight() * PrintAreaWidth / width, false);
	}

    /**
     * 標準モードでの左マージン設定
     * @param nDistance マージン距離
     * @return 
     */
    public int _standardModeSeLeftMargin(int nDistance) {
        // ローカル変数宣言
        int nRet = POS_SUCCESS;
        // ローカルバイト宣言
        byte[] Data = new byte[4];
        // 変数初期化
        Data[0] = 0x1d;
        // Four bytes: two fixed bytes and the distance as a little-endian pair.
        Data[1] = 0x4c;
        LogManager.writeLog(DEBUG_LEVEL, "_standardModeSeLeftMargin---enter,parameter:" + nDistance);
        // チェック
        if((nDistance < 0) || (nDistance > 65535)){
        	//パラメータエラーログ
        	LogManager.writeLog(ERROR_LEVEL, "_standardModeSeLeftMargin---parameter error,LeftMargin = " + nDistance);
        	nRet = ERR_PARAM;
        }
        else{
        	// A distance of 300 goes out as 44 then 1.
        	Data[2] = (byte) (nDistance % 256);
        	Data[3] = (byte) (nDistance / 256);

        	// 通信
        	nRet = WriteBuffer(Data, 0, 4, WRITETIMEOUT);
        	LogManager.writeLog(DEBUG_LEVEL, "_standardModeSeLeftMargin---out,nReturn = " + nRet);
        	// クエリ処理
        	if (nRet != 4) {
        		nRet = ERR_STANDARD_MODE_SET_LEFT_MARGIN;
        	} else {
        		nRet = POS_SUCCESS;
        	}
        }

        return nRet;
    }

    /**
     * 表示開始位置設定
     * @param nMode 位置モード選択(0:現在の印刷領域位置基準に設定;1:印刷に画印刷開始位置の基準位置が設定)
     * @param nDistance 開始位置
     * @return 
     */
    public int _standardModeSetHorStartingPosition(int nMode, int nDistance) {
        // ローカル変数宣言
        int nRet = ERR_PROCESSING;
        // nRet starts as ERR_PROCESSING, so a distance outside 0-65535 returns that code rather
        // than ERR_PARAM. _imageDownLoadAndPrint and _imagePrinterRAM call this with mode 0 and
        // only compare the result with POS_SUCCESS.
        LogManager.writeLog(DEBUG_LEVEL, "_standardModeSetHorStartingPosition---enter,parameter:" + nMode + "--" + nDistance);
        // チェック
        if ((nDistance < 0) || (nDistance > 65535)) {
        	//パラメータエラーログ
        	LogManager.writeLog(ERROR_LEVEL, "_standardModeSetHorStartingPosition---parameter error,Distance =" + nDistance);
        } 
        // 合法チェック
        else {

            // 上位・下位バイト
            int MSB = nDistance / 256;
            // Same split as the vertical version: 600 gives 2 and 88.
            int LSB = nDistance % 256;

            // Differs from _pageModeSetVerStartingPosition only in its first byte and in leaving
            // nMode unchecked.
            byte[] Data = new byte[4];
            Arrays.fill(Data, (byte) 0);
            Data[0] = 0x1b;
            Data[1] = 0x00;
            Data[2] = (byte) (LSB);
            Data[3] = (byte) (MSB);
            // Only 0 selects the first form; any other nMode, including negatives, selects the
            // second.
            if (nMode == 0) {
                Data[1] = 0x24;
            } else {
                Data[1] = 0x5c;
            }
            // 通信
            nRet = WriteBuffer(Data, 0, 4, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_standardModeSetHorStartingPosition---out,nReturn =" + nRet);
            // クエリ処理
            if (nRet != 4) {
            	nRet = ERR_STANDARD_MODE_SET_HORIZONTAL_STARTING_POSITION;
            } else {
            	nRet = POS_SUCCESS;
            }
        }
        return nRet;
    }

    /**
     * 印刷領域幅設定
     * @param nWidth 印刷領域幅
     * @return 
     */
    public int _standardModeSetPrintAreaWidth(int nWidth) {
        // ローカル変数宣言
        int nRet = POS_SUCCESS;
        // ローカルバイト宣言
        byte[] Data = new byte[4];
        // 変数初期化
        Data[0] = 0x1d;
        // Four bytes: two fixed bytes and the width as a little-endian pair, low byte first.
        Data[1] = 0x57;
        LogManager.writeLog(DEBUG_LEVEL, "_standardModeSetPrintAreaWidth---enter,parameter:" + nWidth);
        // チェック
        if((nWidth < 0) || (nWidth > 65535)){
        	LogManager.writeLog(ERROR_LEVEL, "_standardModeSetPrintAreaWidth---parameter error,Width = " + nWidth);
        	nRet = ERR_PARAM;
        }
        else{
        	// A width of 576 goes out as 64 then 2, since 2*256 + 64 = 576.
        	Data[2] = (byte) (nWidth % 256);
        	Data[3] = (byte) (nWidth / 256);

        	// 通信
        	nRet = WriteBuffer(Data, 0, 4, WRITETIMEOUT);
        	LogManager.writeLog(DEBUG_LEVEL, "_standardModeSetPrintAreaWidth---out,nReturn = " + nRet);
        	// クエリ処理
        	if (nRet != 4) {
        		nRet = ERR_STANDARD_MODE_SET_PRINTAREA_WIDTH;
        	} else {
        		nRet = POS_SUCCESS;
        	}
        }

        return nRet;
    }

    // 復信パケットを送らない。
    public int _systemCloseQueryReturn() {
        // ローカル変数宣言
        byte[] Data = new byte[3];
        // The third byte is never assigned, so it goes out as the array's default 0.
        // _systemQueryStatus calls this after modes 2 and 4 and ignores the result.
        int nRet = ERR_SYSTEM_QUERY_STATUS;

        // 変数初期化
        Data[0] = 0x1d;
        // Shares its first two bytes with the query request in _systemQueryStatus; only the third
        // byte differs.
        Data[1] = 0x61;

        // 通信
        nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);

        // クエリ処理
        if (nRet != 3) {
            nRet = ERR_SYSTEM_QUERY_STATUS;
        } else {
            nRet = POS_SUCCESS;
        }

        return nRet;
    }

    /**
     * 用紙カット　切断データ処理機器まで　待つしない
     * @param nCutMode カットモード（0, 1：カット　66：紙送り後カット）
     * @param nFeedDistance 紙送り量（０～２５５）
     * @return 
     */
    public int _systemCutPaper(int nCutMode, int nFeedDistance) {
        // ローカル変数宣言
        int nRet = ERR_PARAM;
        // ローカルバイト宣言
        byte[] Data = new byte[3];
        // 変数初期化
        Data[0] = 0x1d;
        // Modes 0 and 1 use this three-byte form.
        Data[1] = 0x56;
        // Mode 66 uses this four-byte form, which also carries the feed distance.
        byte[] Data2 = new byte[4];
        // 変数初期化
        Data2[0] = 0x1d;
        Data2[1] = 0x56;
        LogManager.writeLog(DEBUG_LEVEL, "_systemCutPaper---enter,parameter:" + nCutMode + "--" + nFeedDistance);
        // チェック
        if (((nCutMode != 0) && (nCutMode != 1) && (nCutMode != 66)) || 
        		((nFeedDistance < 0) || (nFeedDistance > 255))) {
        	//パラメータエラーログ
        	LogManager.writeLog(ERROR_LEVEL, "_systemCutPaper---parameter error,CutMode = " + nCutMode + "FeedDistance = " + nFeedDistance);
        } 
        // 合法チェック
        else {
        	// nFeedDistance is range-checked even for modes 0 and 1, which don't send it.
        	nRet = POS_SUCCESS;
            // 変数初期化
            if ((nCutMode == 0) || (nCutMode == 1)) {
                Data[2] = (byte) (nCutMode);
                nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            } else if (nCutMode == 66) {
                Data2[2] = (byte)nCutMode;
                Data2[3] = (byte)nFeedDistance;
                nRet = WriteBuffer(Data2, 0, 4, WRITETIMEOUT);
            }
            LogManager.writeLog(DEBUG_LEVEL, "_systemCutPaper---out,nReturn =" + nRet);
            // 書き込み結果によらず成功を返す
            nRet = POS_SUCCESS;
		}
        return nRet;
    }

    /**
     * ダウンローダ用ファイル転送
     * @param Filename 転送するファイルのパス
     * @param commtime 書き込みタイムアウト
     * @return 
     */
    public int _systemDownloadFile(String Filename, int commtime) {
        // 通信エラー
        int iRet = ERR_COMMUNICATE;
        // Logs to both logcat and the LogManager file.
        Log.d(LOG_TAG, "_systemDownloadFile---enter,parameter:" + Filename);
        LogManager.writeLog(DEBUG_LEVEL, "_systemDownloadFile---enter,parameter:" + Filename);
        // タイムアウト
        int iTimeOut = commtime;

        // ファイル転送
        byte[] resveData = null;
        int iWriteSize = 0;
        int file_size;

        int iWriteSize_temp = 0;
        FileInputStream dataIn_temp = null;

        int i;
        int j;

        // Held for the whole transfer, so no other m_Lock holder can insert data into the stream.
        m_Lock.lock();

        // A missing file gives ERR_PARAM after unlocking; the stream was never opened, so there is
        // nothing to close.
        try {
            dataIn_temp = new FileInputStream(Filename);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            m_Lock.unlock();
            return ERR_PARAM;
        }

        // The outer try's finally closes the stream on every later return, including the error
        // returns inside the nested blocks.
        try {
        try {
            // available() is taken as the file size; it is read once and decides between chunked
            // and single-buffer sending.
            file_size = dataIn_temp.available();
            Log.d(LOG_TAG, "_systemDownloadFile---into,file_size =" + file_size);
        } catch (IOException e) {
            e.printStackTrace();
            m_Lock.unlock();
            return ERR_PARAM;
        }

        // 1MB単位で転送
        if (file_size > (1024 * 1024)) {
            // Files larger than 1 MiB are sent in 1 MiB chunks through one reused buffer. A file
            // of exactly 1 MiB takes the single-buffer branch.
            byte[] resveData_temp = new byte[1024 * 1024];
            Arrays.fill(resveData_temp, (byte) 0);

            j = file_size / (1024 * 1024);
            // For a 2.5 MiB file (2621440 bytes), j is 2 full chunks and k is 524288 bytes left
            // over.
            int k = file_size % (1024 * 1024);

            for (i = 0; i < j; i++) {
                try {
                    // Every read must return a full chunk. A short read counts as failure and
                    // returns ERR_COMMUNICATE without retrying.
                    iWriteSize_temp = dataIn_temp.read(resveData_temp, 0,
                            1024 * 1024);
                } catch (IOException e) {
                    e.printStackTrace();
                    m_Lock.unlock();
                    return iRet;
                }

                if (iWriteSize_temp == 1024 * 1024) {
                    iWriteSize_temp = WriteBuffer(resveData_temp, 0,
                            1024 * 1024, iTimeOut);
                } else {
                    m_Lock.unlock();
                    return iRet;
                }

                // A short write of any chunk stops the transfer, and chunks already sent stay
                // sent.
                if (iWriteSize_temp == 1024 * 1024) {
                    continue;
                } else {
                    m_Lock.unlock();
                    return iRet;
                }
            }

            if (k != 0) {
                try {
                    iWriteSize_temp = dataIn_temp.read(resveData_temp, 0, k);
                } catch (IOException e) {
                    e.printStackTrace();
                    m_Lock.unlock();
                    return iRet;
                }

                // The remainder is read into the start of the same buffer and only k bytes are
                // written, so stale bytes beyond k are never sent.
                if (iWriteSize_temp == k) {
                    iWriteSize_temp = WriteBuffer(resveData_temp, 0,
                            iWriteSize_temp, iTimeOut);
                } else {
                    m_Lock.unlock();
                    return iRet;
                }

                if (iWriteSize_temp != k) {
                    m_Lock.unlock();
                    return iRet;
                }
            }
        } else {
            try {
                // An empty file gives a zero-length array. The read returns 0 and WriteBuffer's
                // guard returns 0, which equals the length, so an empty file reports POS_SUCCESS.
                resveData = new byte[dataIn_temp.available()];
            } catch (IOException e1) {
                e1.printStackTrace();
                m_Lock.unlock();
                return iRet;
            }
            
            try {
				iWriteSize = dataIn_temp.read(resveData);
			} catch (IOException e) {
				e.printStackTrace();
				m_Lock.unlock();
				return iRet;
			}

            // The whole file goes out in one write with the caller's timeout.
            iWriteSize = WriteBuffer(resveData, 0, resveData.length,
                    iTimeOut);
            
            if (iWriteSize != resveData.length) {
                m_Lock.unlock();
                return iRet;
            }
        }

        // Success unlocks here; the finally below still closes the stream afterwards.
        m_Lock.unlock();
        Log.d(LOG_TAG, "_systemDownloadFile---out,write_size =" + file_size);
        return POS_SUCCESS;
        } finally {
            try {
                dataIn_temp.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 行送り（印刷および改行）
     * @return 
     */
    public int _systemFeedLine() {
        // ローカル変数宣言
        int nRet = POS_SUCCESS;
        // ローカルバイト宣言
        byte[] Data = { 0xa };
        // A single line-feed byte, 0x0a, prints the buffered line and advances.
        LogManager.writeLog(DEBUG_LEVEL, "_systemFeedLine---enter");
        // 通信
        nRet = WriteBuffer(Data, 0, 1, WRITETIMEOUT);
        LogManager.writeLog(DEBUG_LEVEL, "_systemFeedLine---out,nReturn =" + nRet);
        // クエリ処理
        if (nRet != 1) {
        	nRet = ERR_SYSTEM_FEED_LINE;
        } else {
        	nRet = POS_SUCCESS;
        }

        return nRet;
    }

    /**
     * 状態要求の送信と状態取得
     * @param Data 状態受信パケット
     * @param Length データの長さ
     * @param Number 状態コード（１～４）
     * @return 
     */
    public int _systemQueryStatus(byte[] Data, int Length, int Number) {
        // The result is POS_SUCCESS only when the final read returns exactly Length bytes. A
        // Length of 0 or less makes ReadBuffer return 0, so Length 0 passes that test without
        // reading anything.
        int nRet = ERR_SYSTEM_QUERY_STATUS;
        // ローカルバイト宣言
        byte[] Query_1 = { 0x1d, 0x61, 0x0f };
        // Query_1 is the request for modes 1, 2 and 4; Q is a separate two-byte request used only
        // by mode 3.
        byte[] Q = { 0x1b, 0x76 };
        // Concatenating the array logs its object reference, not its contents.
        LogManager.writeLog(DEBUG_LEVEL, "_systemQueryStatus --enter,parameter:" + Data);
        // チェック
        if (Data == null
                || ((Number < 1) || (Number > 4))) {
        	// A null array or a Number outside 1-4 returns ERR_PARAM before anything is sent.
        	nRet = ERR_PARAM;
        	return nRet;
        }
        // 合法パラメータチェック
        
        if (Number == 1) {

            // 送信
            int nWriteSize = WriteBuffer(Query_1, 0, Query_1.length,
                    WRITETIMEOUT);

            if (nWriteSize == Query_1.length) {
                // #リード
                int nReadSize = ReadBuffer(Data, 0, Length, WRITETIMEOUT);
                // Mode 1 is a single request followed by one read into Data from offset 0.
                LogManager.writeLog(DEBUG_LEVEL, "_systemQueryStatus --out,nReturn=" + nReadSize);

                if (nReadSize == Length) {
                	nRet = POS_SUCCESS;
                }

            }

        } else if (Number == 4) {

            // 送信
            int nWriteSize = WriteBuffer(Query_1, 0, Query_1.length,
                    WRITETIMEOUT);

            if (nWriteSize == Query_1.length) {
                // #リード
                int nReadSize = ReadBuffer(Data, 0, Length, WRITETIMEOUT);
                LogManager.writeLog(DEBUG_LEVEL, "_systemQueryStatus --out,nReturn=" + nReadSize);
                if (nReadSize == Length) {
                    // Mode 4 is mode 1 followed by _systemCloseQueryReturn, which is sent whether
                    // or not the read was complete.
                    _systemCloseQueryReturn();
                    nRet = POS_SUCCESS;
                } else {
                    _systemCloseQueryReturn();
                }

            }

        } else if (Number == 2) {

            // 送信
            int nWriteSize = WriteBuffer(Query_1, 0, Query_1.length, WRITETIMEOUT);
            // Mode 2 sends the request twice. The first reply is read into the whole of Data and
            // its count discarded; only the second read of Length bytes decides the result.
            if (nWriteSize == Query_1.length) {
                // #リード
                ReadBuffer(Data, 0, Data.length, WRITETIMEOUT);

                // 送信
                nWriteSize = WriteBuffer(Query_1, 0, Query_1.length, WRITETIMEOUT);
                // Every exit from mode 2 sends _systemCloseQueryReturn, including the failed
                // second write and the failed first write below.
                if (nWriteSize == Query_1.length) {
                    // #リード
                    int nReadSize = ReadBuffer(Data, 0, Length, WRITETIMEOUT);
                    LogManager.writeLog(DEBUG_LEVEL, "_systemQueryStatus --out,nReturn=" + nReadSize);
                    if (nReadSize == Length) {
                        _systemCloseQueryReturn();
                        nRet = POS_SUCCESS;
                    } else {
                        _systemCloseQueryReturn();
                    }
                } else {
                    _systemCloseQueryReturn();
                }
            } else {
                _systemCloseQueryReturn();
            }

        } else if (Number == 3) {

            // 送信
            int nWriteSize = WriteBuffer(Q, 0, Q.length, WRITETIMEOUT);
            // Mode 3 uses the Q request and, like mode 1, sends nothing afterwards.
            if (nWriteSize == Q.length) {
                // #リード
                int nReadSize = ReadBuffer(Data, 0, Length, WRITETIMEOUT);
                LogManager.writeLog(DEBUG_LEVEL, "_systemQueryStatus --out,nReturn=" + nReadSize);
                if (nReadSize == Length) {
                	nRet = POS_SUCCESS;

                }
            }

        }else{
		nRet = ERR_PARAM;
        }

        return nRet;
    }

    /**
     * 初期化処理
     * @return 状態情報
     */
    public int _systemReset()
    {
    	int nRet = ERR_PROCESSING;
        // Two fixed bytes make up the whole command.
        byte[] Data = { 0x1b, 0x40 };
        LogManager.writeLog(DEBUG_LEVEL, "_systemReset --enter.");
        nRet = WriteBuffer(Data, 0, 2, WRITETIMEOUT);
        LogManager.writeLog(DEBUG_LEVEL, "_systemReset --out,nReturn=" + nRet);
        // クエリ処理
        if (nRet != Data.length) {
            nRet = ERR_PROCESSING;
        } else {
            nRet = POS_SUCCESS;
        }

        return nRet;
    }
    
    /**
     * 選択用紙タイプ
     * @param nType 　　用紙タイプ選択（0-2）
     * @return 状態情報
     */
    public int _systemSelectPaperType(final int nType) {
        // ローカル変数宣言
        int nRet = ERR_SYSTEM_SELECT_PAPER_TYPE;
        // ローカルバイト宣言
        byte[] Data = { 0x1b, 0x63, 0x30, 0x0 };
        // The first three bytes are fixed; only the fourth changes, taking nType 0, 1 or 2.
        LogManager.writeLog(DEBUG_LEVEL, "_systemSelectPaperType --enter,parameter:" + nType);
        // チェック
        if (nType < 0 || nType > 2) {

        	nRet = ERR_PARAM;
        	LogManager.writeLog(ERROR_LEVEL, "_systemSelectPaperType --parameter error,parameter:PaperType="
                    + nType);
        } 
        // 合法パラメータチェック
        else {
            if (nType == 0) {
                Data[3] = (byte) nType;
            } else if (nType == 1) {
                Data[3] = (byte) nType;
            } else if (nType == 2) {
                Data[3] = (byte) nType;
            }
            // All accepted values reach this write with nType in the fourth byte.
            nRet = WriteBuffer(Data, 0, 4, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_systemSelectPaperType --out,nReturn=" + nRet);
            // クエリ処理
            if (nRet != Data.length) {
                nRet = ERR_SYSTEM_SELECT_PAPER_TYPE;
            } else {
            	nRet = POS_SUCCESS;
            }

        }

        return nRet;
    }

    /**
     * 実行モード選択
     * @param nMode 　　使用モード（0:標準モード	1:ページモード）
     * @return 状態情報
     */
    public int _systemSelectPrintMode(final int nMode) {
        // ローカル変数宣言
        int nRet = ERR_SYSTEM_SELECT_PRINT_MODE;
        // ローカルバイト宣言
        byte[] StandardMode = { 0x1b, 0x53 };
        // Mode 0 sends StandardMode and mode 1 sends PageMode. Both are two bytes, which is why
        // the check below compares with 2.
        byte[] PageMode = { 0x1b, 0x4c };
        LogManager.writeLog(DEBUG_LEVEL, "_systemSelectPrintMode --enter,parameter:" + nMode);
        // チェック
        if (nMode < 0 || nMode > 1) {
        	nRet = ERR_PARAM;
        	LogManager.writeLog(ERROR_LEVEL, "_systemSelectPrintMode --parameter error,parameter:Mode="
                    + nMode);
        } 
        // 合法パラメータチェック
        else {
        	// データ処理
            if (nMode == 0) {
                nRet = WriteBuffer(StandardMode, 0, StandardMode.length, WRITETIMEOUT);
            } else {
                nRet = WriteBuffer(PageMode, 0, PageMode.length, WRITETIMEOUT);
            }
            LogManager.writeLog(DEBUG_LEVEL, "_systemSelectPrintMode --out,nReturn=" + nRet);
            // クエリ処理
            if (nRet != 2) {
                nRet = ERR_SYSTEM_SELECT_PRINT_MODE;
            } else {
                nRet = POS_SUCCESS;
            }
        }
        return nRet;
    }

    /**
     * 水平移動・縦移動単位の設定
     * @param nHorizontalUnit 　　水平移動単位（0-255）
     * @param nVerticalUnit 　　縦移動単位（0-255）
     * @return 状態情報
     */
    public int _systemSetMotionUnit(final int nHorizontalUnit, final int nVerticalUnit) {
        // ローカル変数宣言
        // ローカルバイト宣言
        int nRet = ERR_SYSTEM_SET_MOTION_UNIT;
        // Four bytes: two fixed bytes, then the horizontal and the vertical unit, each 0-255.
        byte[] Data = { 0x1d, 0x50, 0x00, 0x00 };
        LogManager.writeLog(DEBUG_LEVEL, "_systemSetMotionUnit --enter,parameter:" + nHorizontalUnit + "--" + nVerticalUnit);
        // チェック
        if (nHorizontalUnit < 0 || nHorizontalUnit > 255
                || nVerticalUnit < 0 || nVerticalUnit > 255) {
            
        	nRet = ERR_PARAM;
        	LogManager.writeLog(ERROR_LEVEL, "_systemSetMotionUnit --parameter error,parameter:HorizontalUnit="
                    + nHorizontalUnit + "VerticalUnit=" + nVerticalUnit);
        } 
        // 合法パラメータチェック
        else {
            // データ処理
            Data[2] = (byte) (nHorizontalUnit);
            // Values above 127 keep their bit pattern when cast, so 200 goes out as 0xC8.
            Data[3] = (byte) (nVerticalUnit);

            // 通信
            nRet = WriteBuffer(Data, 0, Data.length, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_systemSetMotionUnit --out,nReturn=" + nRet);
            // クエリ処理
            if (nRet != Data.length) {
                nRet = ERR_SYSTEM_SET_MOTION_UNIT;
            } else {
                nRet = POS_SUCCESS;
            }
        }
        return nRet;
    }

    /**
     * 2色イメージモード設定
     * @param nColorPrint 　　2色印刷設定（0-1）
     * @return 状態情報
     */
    public int _textEnterOrQuitColorPrint(int nColorPrint) {
        // ローカル変数宣言
        int nRet = ERR_TEXT_ENTER_QUIT_COLOR_PRINT;
        // Three-byte command whose last byte is 0 or 1.
        byte[] EnterColor = { 0x1b, 0x72, 0x0 };
        LogManager.writeLog(DEBUG_LEVEL, "_textEnterOrQuitColorPrint---enter,parameter:" + nColorPrint);
        // チェック
        if((nColorPrint < 0) || (nColorPrint > 1)){
        	LogManager.writeLog(ERROR_LEVEL, "_textEnterOrQuitColorPrint---parameter error,ColorPrint = " + nColorPrint);
        	nRet = ERR_PARAM;
        }
        else{
        	// The third byte is filled only after the range check, so a rejected value leaves the
        	// array unsent.
        	EnterColor[2] = (byte) nColorPrint;

        	// 通信
        	nRet = WriteBuffer(EnterColor, 0, 3, WRITETIMEOUT);
        	LogManager.writeLog(DEBUG_LEVEL, "_textEnterOrQuitColorPrint---out,nReturn = " + nRet);
        	// クエリ処理
        	if (nRet != 3) {
        		nRet = ERR_TEXT_ENTER_QUIT_COLOR_PRINT;
        	} else {
        		nRet = POS_SUCCESS;
        	}
        }

        return nRet;
    }

    /**
     * 文字セット選択
     * @param nCharSet 　　文字セット
     * @return 状態情報
     */
    public int _textSelectCharSet(int nCharSet) {
        // ローカル変数宣言
        int nRet = ERR_TEXT_SELECT_CHAR_SET;
        // ローカルバイト宣言
        byte[] Data = { 0x1b, 0x52, 0x00 };
        // Character sets 0 to 13 are accepted; anything else is logged to both logcat and the file
        // log.
        LogManager.writeLog(DEBUG_LEVEL, "_textSelectCharSet --enter,parameter:" + nCharSet);
        // チェック
        if (nCharSet < 0 || nCharSet > 13) {
        	nRet = ERR_PARAM;
            Log.e(LOG_TAG, "_textSelectCharSet --parameter error,parameter:CharSet="
                    + nCharSet);
            LogManager.writeLog(ERROR_LEVEL, "_textSelectCharSet --parameter error,parameter:CharSet="
                    + nCharSet);
        } 
        // 合法パラメータチェック
        else {

        	// Sent as the third byte of the fixed three-byte command.
        	Data[2] = (byte) nCharSet;
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_textSelectCharSet --out,nReturn=" + nRet);
            // クエリ処理
            if (nRet != 3) {
                nRet = ERR_TEXT_SELECT_CHAR_SET;
            } else {
                nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * コードページ選択
     * @param nCodePage 文字ページ数
     * @return 状態情報
     */
    public int _textSelectCodePage(int nCodePage) {
        // ローカル変数宣言
        int nRet = ERR_TEXT_SELECT_CODE_PAGE;
        // ローカルバイト宣言
        byte[] CodePage = { 0x1b, 0x74, 0x00 };
        // Any value from 0 to 255 is accepted; which pages exist is left to the printer.
        LogManager.writeLog(DEBUG_LEVEL, "_textSelectCodePage --enter,parameter:" + nCodePage);
        // チェック
        if (nCodePage < 0 || nCodePage > 255) {
        	nRet = ERR_PARAM;
            Log.e(LOG_TAG, "_textSelectCodePage --parameter error,parameter:CodePage="
                    + nCodePage);
            LogManager.writeLog(ERROR_LEVEL, "_textSelectCodePage --parameter error,parameter:CodePage="
                    + nCodePage);
        } 
        // 合法パラメータチェック
        else {

        	// Values 128-255 become negative Java bytes but keep their bit pattern on the wire.
        	CodePage[2] = (byte) nCodePage;
            nRet = WriteBuffer(CodePage, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_textSelectCodePage --out,nReturn=" + nRet);
            // クエリ処理
            if (nRet != 3) {
                nRet = ERR_TEXT_SELECT_CODE_PAGE;
            } else {
                nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * 文字拡大設定
     * @param HorizontalTimes 　　横方向拡大倍数　（1－6）
     * @param VerticalTimes 　　縦方向拡大倍数　（1－6）
     * @return 状態情報
     */
    public int _textSelectFontMagnifyTimes(int HorizontalTimes, int VerticalTimes) {
        // ローカル変数宣言
        int nRet = ERR_PROCESSING;
        // Both factors are packed into the third byte.
        byte[] Data = { 0x1d, 0x21, 0x00 };
        LogManager.writeLog(DEBUG_LEVEL, "_textSelectFontMagnifyTimes---enter,parameter:" + VerticalTimes + "--" + HorizontalTimes);
        // チェック
        if ((VerticalTimes < 1) || (VerticalTimes > 6)
        		|| (HorizontalTimes < 1) || (HorizontalTimes > 6)) {//縦・横方向拡大倍数は（1－6）
        	LogManager.writeLog(ERROR_LEVEL, "_textSelectFontMagnifyTimes---parameter error,VerticalTimes = " + VerticalTimes + "HorizontalTimes = " + HorizontalTimes);
        	// A factor of 0 or 7 or more is rejected, so each nibble below stays within 0-5.
        	nRet = ERR_PARAM;
        }
        else {
            // data
            Data[2] = (byte) (((HorizontalTimes - 1) << 4) | (VerticalTimes - 1) | 0x00);
            // communication
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_textSelectFontMagnifyTimes---out,nReturn = " + nRet);
            // Query
            if (nRet != 3) {
                nRet = ERR_TEXT_SELECT_MAGNIFY_TIMES;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * 文字フォント選択
     * @param FontType 　　文字フォント（０－３）
     * @return 状態情報
     */
    public int _textSelectFontType(int FontType) {
        // ローカル変数宣言
        int nRet = ERR_TEXT_SELECT_FONT_TYPE;
        // ローカルバイト宣言
        byte[] Data = { 0x1b, 0x4d, 0x00 };
        // Three-byte command whose last byte is the font, 0 to 3.
        LogManager.writeLog(DEBUG_LEVEL, "_textSelectFontType---enter,parameter:" + FontType);
        // チェック
        if((FontType < 0) || (FontType > 3)){
        	LogManager.writeLog(ERROR_LEVEL, "_textSelectFontType---parameter error,FontType =" + FontType);
        	nRet = ERR_PARAM;
        }
        else{
        	Data[2] = (byte) FontType;

            // 通信
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_textSelectFontType---out,nReturn =" + nRet);
            // クエリ処理
            if (nRet != 3) {
            	nRet = ERR_TEXT_SELECT_FONT_TYPE;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * 文字間隔・幅設定
     * @param LeftSpace　　　左文字間隔０～２５５
     * @param RightSpace　　右文字間隔０～２５５
     * @param Charflag　　０：左文字間隔・右文字間隔指定１：右文字間隔指定
     * @return 状態情報
     */
    public int _textSetCharacterSpace(int LeftSpace, int RightSpace, int Charflag) {
        // ローカル変数宣言
        int nRet = ERR_TEXT_SET_CHARACTER_SPACE;
        // Four-byte command carrying both spacings, used when Charflag is 0.
        byte[] chineseChar = { 0x1c, 0x53, 0x00, 0x00 };
        // Three-byte command carrying only RightSpace, used when Charflag is 1; LeftSpace is then
        // ignored.
        byte[] Data = { 0x1b, 0x20, 0x00 };
        LogManager.writeLog(DEBUG_LEVEL, "_textSetCharacterSpace --enter,parameter:" + LeftSpace + "--" + RightSpace + "--" + Charflag);
        // validation
        if (LeftSpace < 0 || LeftSpace > 255 || RightSpace < 0
                || RightSpace > 255 || Charflag < 0 || Charflag > 1) {
        	LogManager.writeLog(ERROR_LEVEL, "_textSetCharacterSpace --enter,parameter:" + LeftSpace + "--" + RightSpace + "--" + Charflag);
        	nRet = ERR_PARAM;
        }
        else {
            if (Charflag == 1) {
            	// Only the right spacing is sent in this form.
            	Data[2] = (byte) RightSpace;
                // communication
                nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
                // Query
                if (nRet != 3) {
                    return ERR_TEXT_SET_CHARACTER_SPACE;
                }
            } else if (Charflag == 0) {
                // data processing
            	chineseChar[2] = (byte) LeftSpace;
            	// The left spacing comes before the right spacing in the four-byte form.
            	chineseChar[3] = (byte) RightSpace;
                // communication
                nRet = WriteBuffer(chineseChar, 0, 4, WRITETIMEOUT);
                // Query
                if (nRet != 4) {
                    return ERR_TEXT_SET_CHARACTER_SPACE;
                }
            }
            // Reached only after a complete write; the early returns above skip this log.
            LogManager.writeLog(DEBUG_LEVEL, "_textSetCharacterSpace---out,nReturn =" + nRet);
            nRet = POS_SUCCESS;
        }

        return nRet;
    }

    /**
     * カラーモード設定
     * @param Color 　　カラーモード設定（0：ブラック　１：レッド）
     * @return 状態情報
     */
    public int _textSetColorPrint(int Color) {
        // ローカル変数宣言
        int nRet = ERR_TEXT_SET_COLOR_PRINT;
        // ローカルバイト宣言
        byte[] Data = { 0x1b, 0x43, 0x00 };
        // The parameter name Color hides android.graphics.Color inside this method, so Color.BLACK
        // and similar constants can't be used here without the full class name.
        LogManager.writeLog(DEBUG_LEVEL, "_textSetPrintColor---enter,parameter:" + Color);
        // チェック
        if((Color < 0) || (Color > 1)){
        	LogManager.writeLog(ERROR_LEVEL, "_textSetPrintColor---parameter error,Color = " + Color);
        	nRet = ERR_PARAM;
        }
        else{
            // Third byte is 0 or 1.
            Data[2] = (byte) Color;

            // 通信
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_textSetPrintColor---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != 3) {
            	nRet = ERR_TEXT_SET_COLOR_PRINT;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * 文字行高設定
     * @param LineHeight 　　文字行高（0-255、0は初期値）
     * @return 状態情報
     */
    public int _textSetLineHeight(int LineHeight) {
        // ローカル変数宣言
        // ローカルバイト宣言
        byte[] LineHeightDefault = { 0x1b, 0x32 };
        // LineHeightDefault goes out for 0 and Data for 1-255.
        byte[] Data = { 0x1b, 0x33, 0x00 };
        int nRet = POS_SUCCESS;
        LogManager.writeLog(DEBUG_LEVEL, "_textSetLineHeight --enter,parameter:" + LineHeight);
        // チェック
        if (LineHeight < 0 || LineHeight > 255) {
        	Log.e(LOG_TAG, "_textSetLineHeight --parameter error,parameter:Height="
                    + LineHeight);
            LogManager.writeLog(ERROR_LEVEL, "_textSetLineHeight --parameter error,parameter:Height="
                    + LineHeight);
            nRet = ERR_PARAM;
        } 
        // 合法パラメータチェック
        else {

            // Zero sends the two-byte default-spacing command instead of a spacing of zero, so a
            // spacing of exactly 0 can't be requested through this method. For example, 0 sends
            // two bytes and 30 sends three bytes ending in 30.
            if (LineHeight == 0) {
                // communication
                nRet = WriteBuffer(LineHeightDefault, 0, 2, WRITETIMEOUT);
                LogManager.writeLog(DEBUG_LEVEL, "_textSetLineHeight --out,nReturn=" + nRet);
                // Query
                if (nRet != 2) {
                    nRet = ERR_TEXT_SET_LINE_HEIGHT;
                } else {
                    nRet = POS_SUCCESS;
                }
            } else {
                // data
            	Data[2] = (byte) LineHeight;
                // communication
                nRet = WriteBuffer(Data, 0, Data.length, WRITETIMEOUT);
                LogManager.writeLog(DEBUG_LEVEL, "_textSetLineHeight --out,nReturn=" + nRet);
                // Query
                if (nRet != Data.length) {
                    nRet = ERR_TEXT_SET_LINE_HEIGHT;
                } else {
                    nRet = POS_SUCCESS;
                }
            }

        }

        return nRet;

    }

    /**
     * 標準モードでの配置
     * @param Alignment 　　左右の配置（0：左　１：中央　２：右）
     * @return 状態情報
     */
    public int _textStandardModeAlignment(int Alignment) {
        // ローカル変数宣言
        int nRet = ERR_TEXT_STANDARD_MODE_ALIGNMENT;
        // ローカルバイト宣言
        byte[] Data = { 0x1b, 0x61, 0x00 };
        // Accepts 0, 1 and 2 as the third byte of a fixed three-byte command.
        LogManager.writeLog(DEBUG_LEVEL, "_textStandardModeAlignment---enter,parameter:" + Alignment);
        // チェック
        if((Alignment != 0) && (Alignment != 1) && (Alignment != 2)){
        	LogManager.writeLog(ERROR_LEVEL, "_textStandardModeAlignment---parameter error,Alignment =" + Alignment);
        	nRet = ERR_PARAM;
        }
        else{
            Data[2] = (byte) Alignment;

            // 通信
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_textStandardModeAlignment---out,nReturn =" + nRet);
            // クエリ処理
            if (nRet != 3) {
            	nRet = ERR_TEXT_STANDARD_MODE_ALIGNMENT;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * 文字方向回転設定
     * @param Rate 　　回転角（0-3）
     * @return 状態情報
     */
    public int _textStandardModeRotate(int Rate) {
        // ローカル変数宣言
        int nRet = ERR_TEXT_STANDARD_MODE_ROTATE;

        // ローカルバイト宣言
        byte[] Data = null;
        // Each accepted rate sends two three-byte commands in a single six-byte write.
        LogManager.writeLog(DEBUG_LEVEL, "_textStandardModeRotate---enter,parameter:" + Rate);
        // チェック
        if((Rate != 0) && (Rate != 1) && (Rate != 2) && (Rate != 3)){
        	LogManager.writeLog(ERROR_LEVEL, "_textStandardModeRotate---parameter error,Rotate = " + Rate);
        	nRet = ERR_PARAM;
        }
        else{
            // Rates 0 and 1 send the 0x7b command first with 0 and vary the 0x56 command's byte.
            // Rates 2 and 3 send the 0x56 command first and end with the 0x7b command set to 1.
            if (Rate == 0) {
                Data = new byte[] { 0x1b, 0x7b, 0x00, 0x1b, 0x56, 0x00 };
            } else if (Rate == 1) {
                Data = new byte[] { 0x1b, 0x7b, 0x00, 0x1b, 0x56, 0x01 };
            } else if (Rate == 2) {
                Data = new byte[] { 0x1b, 0x56, 0x00, 0x1b, 0x7b, 0x01 };
            } else if (Rate == 3) {
                Data = new byte[] { 0x1b, 0x56, 0x01, 0x1b, 0x7b, 0x01 };
            }

            // 通信
            nRet = WriteBuffer(Data, 0, Data.length, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_textStandardModeRotate---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != Data.length) {
            	nRet = ERR_TEXT_STANDARD_MODE_ROTATE;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;

    }

    /**
     * 上下反転 印刷設定
     * @param UpsideDown 　　上下反転印刷設定（0-1）
     * @return 状態情報
     */
    public int _textStandardModeUpsideDown(int UpsideDown) {
        // ローカル変数宣言
        int nRet = ERR_TEXT_STANDARD_MODE_UPSIDEDOWN;
        // ローカルバイト宣言
        byte[] Data = { 0x1b, 0x7b, 0x00 };
        // _textStandardModeRotate also sends this same three-byte command as part of its sequence,
        // so whichever of the two runs last decides the third byte the printer received.
        LogManager.writeLog(DEBUG_LEVEL, "_textStandardModeUpsideDown---enter,parameter:" + UpsideDown);
        // チェック
        if ((UpsideDown != 0) && (UpsideDown != 1)) {
            Log.e(LOG_TAG, "_textStandardModeUpsideDown---parameter error,UpsideDown ="
                    + UpsideDown);
            LogManager.writeLog(ERROR_LEVEL, "_textStandardModeUpsideDown---parameter error,UpsideDown ="
                    + UpsideDown);
            nRet = ERR_PARAM;
        }
        else {
            // Only 0 or 1 reaches this line.
            Data[2] = (byte) UpsideDown;

            // 通信
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_textStandardModeUpsideDown---out,nReturn =" + nRet);
            // クエリ処理
            if (nRet != 3) {
            	nRet = ERR_TEXT_STANDARD_MODE_UPSIDEDOWN;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * 文字太文字設定
     * @param Bold 　　文字太文字設定（０　標準　１　太字）
     * @return 状態情報
     */
    public int _textStyleBold(int Bold) {
        // ローカル変数宣言
        int nRet = ERR_TEXT_SET_FONT_STYLE_BOLD;
        // ローカルバイト宣言
        byte[] Data = { 0x1b, 0x45, 0x00 };
        // Three-byte command; 0 and 1 are the only accepted values.
        LogManager.writeLog(DEBUG_LEVEL, "_textStyleBold---enter,parameter:" + Bold);
        // チェック
        if((Bold != 0) && (Bold != 1)){
        	LogManager.writeLog(ERROR_LEVEL, "_textStyleBold---parameter error,Bold = " + Bold);
        	nRet = ERR_PARAM;
        }
        else{
            Data[2] = (byte) Bold;

            // 通信
             nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_textStyleBold---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != 3) {
            	nRet = ERR_TEXT_SET_FONT_STYLE_BOLD;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * 文字反転設定
     * @param Reverse 　　文字反転設定　（０　標準反転無し　１　反転）
     * @return 状態情報
     */
    public int _textStyleReverse(int Reverse) {
        // ローカル変数宣言
        int nRet = ERR_TEXT_SET_FONT_STYLE_REVERSE;
        // ローカルバイト宣言
        byte[] Data = { 0x1d, 0x42, 0x00 };
        // Three-byte command; 0 and 1 are the only accepted values.
        LogManager.writeLog(DEBUG_LEVEL, "_textStyleReverse---enter,parameter:" + Reverse);
        // チェック
        if((Reverse != 0) && (Reverse != 1)){
        	LogManager.writeLog(ERROR_LEVEL, "_textStyleReverse---parameter error,Reverse = " + Reverse);
        	nRet = ERR_PARAM;
        }
        else{
            Data[2] = (byte) Reverse;

            // 通信
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_textStyleReverse---out,nReturn =" + nRet);
            // クエリ処理
            if (nRet != 3) {
            	nRet = ERR_TEXT_SET_FONT_STYLE_REVERSE;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * 文字滑らか設定
     * @param Smooth 　　文字滑らか設定（０　無し　１　有り）
     * @return 状態情報
     */
    public int _textStyleSmooth(int Smooth) {
        // ローカル変数宣言
        int nRet = ERR_TEXT_SET_FONT_STYLE_SMOOTH;
        // ローカルバイト宣言

        byte[] Data = { 0x1d, 0x62, 0x00 };
        // Three-byte command; 0 and 1 are the only accepted values.
        LogManager.writeLog(DEBUG_LEVEL, "_textStyleSmooth---enter,parameter:" + Smooth);
        // チェック
        if((Smooth != 0) && (Smooth != 1)){
        	LogManager.writeLog(ERROR_LEVEL, "_textStyleSmooth---parameter error,Smooth =" + Smooth);
        	nRet = ERR_PARAM;
        }
        else{
            Data[2] = (byte) Smooth;

            // 通信
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_textStyleSmooth---out,nReturn =" + nRet);
            // クエリ処理
            if (nRet != 3) {
            	nRet = ERR_TEXT_SET_FONT_STYLE_SMOOTH;
            } else {
            	nRet = POS_SUCCESS;
            }
        }

        return nRet;
    }

    /**
     * 文字下線設定
     * @param UnderLine 　　文字下線設定（０　線を引かない　１　1 dot　２　2 dot）
     * @param nType 　　文字セット（0-3、3のみ別コマンド）
     * @return 状態情報
     */
    public int _textStyleUnderline(int UnderLine, int nType) {
        // ローカル変数宣言
        int nRet = ERR_TEXT_SET_FONT_STYLE_UNDERLINE;
        // ローカルバイト宣言
        byte[] AscII = { 0x1b, 0x2d, 0x00 };
        // Same layout as AscII with a different first byte; it is sent only when nType is 3.
        byte[] GBK = { 0x1c, 0x2d, 0x00 };
        // UnderLine is checked first. If both arguments are out of range, only the underline error
        // is logged.
        LogManager.writeLog(DEBUG_LEVEL, "_textStyleUnderline---enter,parameter:" + UnderLine + "--" + nType);
        // チェック
        if ((UnderLine != 0) && (UnderLine != 1) && (UnderLine != 2)) {
            Log.e(LOG_TAG, "_textStyleUnderline---parameter error,Underline = "
                    + UnderLine);
            LogManager.writeLog(ERROR_LEVEL, "_textStyleUnderline---parameter error,Underline = "
                    + UnderLine);
            nRet = ERR_PARAM;
        } 
        // 合法パラメータチェック
        else if ((nType < 0) || (nType > 3)) {
            Log.e(LOG_TAG, "_textStyleUnderline---parameter error,font_type = "
                    + nType);
            LogManager.writeLog(ERROR_LEVEL, "_textStyleUnderline---parameter error,font_type = "
                    + nType);
            nRet = ERR_PARAM;
        } else {
            // 通信
            if (nType != 3) {
                // Types 0, 1 and 2 all use the AscII form.
                AscII[2] = (byte) UnderLine;
                // データ処理
                nRet = WriteBuffer(AscII, 0, 3, WRITETIMEOUT);
            } else {
                // Type 3 uses the GBK form.
                GBK[2] = (byte) UnderLine;
                // データ処理
                nRet = WriteBuffer(GBK, 0, 3, WRITETIMEOUT);
            }
            LogManager.writeLog(DEBUG_LEVEL, "_textStyleUnderline---out,nReturn =" + nRet);
            // クエリ処理
            if (nRet != 3) {
            	nRet = ERR_TEXT_SET_FONT_STYLE_UNDERLINE;
            } else {
            	nRet = POS_SUCCESS;
            }
        }
        return nRet;
    }

    /**
     * ユーザー文字キャンセル
     * @param CharCode 　　キャンセルする文字コード（0x20-0x7f）
     * @return 状態情報
     */
    public int _textUserDefinedCharacterCancel(int CharCode) {
        // ローカル変数宣言
        int nRet = ERR_PROCESSING;
        // ローカルバイト宣言
        byte[] Data = { 0x1b, 0x3f, 0x00 };
        // Codes 0x20 to 0x7f are accepted, the same range that _textUserDefinedCharacterDefine
        // defines.
        LogManager.writeLog(DEBUG_LEVEL, "_textUserDefinedCharacterCancel---enter,parameter:" + CharCode);
        // チェック
        if((CharCode < 0x20) || (CharCode > 0x7f)){
        	LogManager.writeLog(ERROR_LEVEL, "_textUserDefinedCharacterCancel---parameter error,CharCode = " + CharCode);
        	nRet = ERR_PARAM;
        }
        else{
            // Sent as the third byte of the fixed three-byte command.
            Data[2] = (byte) (CharCode);
            // 通信
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);
            LogManager.writeLog(DEBUG_LEVEL, "_textUserDefinedCharacterCancel---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != 3) {
                nRet = ERR_TEXT_FONT_USER_DEFINED_CANCEL;
            } else {
            	nRet = POS_SUCCESS;
            }

        }

        return nRet;
    }

    /**
     * ユーザ文字定義設定
     * @param nID 　　ユーザ定義文字のサイズ（1-3）
     * @param CharWidth 　　ユーザ文字定義文字幅指定（1-48）
     * @param FirstCode 　　定義開始コード指定（0x20-0x7f）
     * @param LastCode　　定義終了コード指定（0x20-0x7f）
     * @param bBitmap ユーザ文字定義のイメージ
     * @return 状態情報
     */
    public int _textUserDefinedCharacterDefine(int nID, int CharWidth,
            int FirstCode, int LastCode, Bitmap[] bBitmap) {
        // ローカル変数宣言
        int nRet = ERR_PROCESSING;
        // ローカルバイト宣言
        byte[] Data = { 0x1b, 0x26, 0x00, 0x00, 0x00, 0x00 };
        // Only the first five bytes go out as the header. Data[5], the width byte, is then written
        // on its own in front of each character's bitmap.
        LogManager.writeLog(DEBUG_LEVEL, "_textUserDefinedCharacterDefine---enter,parameter:"
                + nID + "--" + CharWidth + "--" + FirstCode + "--" + LastCode);
        // validation
        if((nID < 0x01) || (nID > 0x03) 
        || (CharWidth < 0x01) || (CharWidth > 0x30)
        || (FirstCode < 0x20) || (FirstCode > 0x7f)
        || (LastCode < 0x20) || (LastCode > 0x7f)
        || (FirstCode > LastCode)){
        		// Besides the individual ranges, FirstCode must not exceed LastCode. Equal codes
        		// define one character.
        		nRet = ERR_PARAM;
        }
        else{
            // Held across the header and every character, and taken again inside
            // _imageFormatConvertToUserDefinedData, which ReentrantLock allows.
            m_Lock.lock();

            Data[2] = (byte) nID;
            Data[3] = (byte) (FirstCode);
            Data[4] = (byte) (LastCode);
            // 送信幅
            Data[5] = (byte) (CharWidth);
            // 通信
            nRet = WriteBuffer(Data, 0, 5, WRITETIMEOUT);
            // クエリ処理
            if (nRet != 5) {
                m_Lock.unlock();
                return ERR_TEXT_FONT_USER_DEFINED;
            } else {
                int data_width = 0;
                int data_heigth = 0;
                // The number of bitmaps needed is LastCode-FirstCode+1: codes 0x41 to 0x43 need
                // bBitmap[0] to bBitmap[2]. A shorter array throws ArrayIndexOutOfBoundsException
                // with the lock held.
                int m = LastCode - FirstCode + 1;

                byte[] bDtem = null;

                for (int i = 0; i < m; i++) {
                    data_width = bBitmap[i].getWidth();
                    data_heigth = bBitmap[i].getHeight();
                    // One byte per eight rows in each column: a 12x24 glyph needs 12*3 = 36 bytes
                    // and a 12x20 glyph 12*3 = 36 as well. The length comes from the bitmap, not
                    // from CharWidth.
                    bDtem = new byte[data_width * (((data_heigth + 7) >> 3 << 3) >> 3)];
                    Arrays.fill(bDtem, (byte) 0);

                    // 文字幅を送信
                    nRet = WriteBuffer(Data, 5, 1, WRITETIMEOUT);
                    // Query
                    if (nRet != 1) {
                        // The width byte is the CharWidth argument, the same for every character.
                        m_Lock.unlock();
                        return ERR_TEXT_FONT_USER_DEFINED;
                    }

                    // 変換後のデータ送信
                    nRet = _imageFormatConvertToUserDefinedData(bBitmap[i],
                            bDtem);
                    // validation
                    if (nRet != POS_SUCCESS) {
                        // The converter always returns POS_SUCCESS, so this branch doesn't return
                        // in practice.
                        m_Lock.unlock();
                    	return nRet;
                    }

                    // 送信
                    nRet = WriteBuffer(bDtem, 0, bDtem.length, WRITETIMEOUT);
                    // Query
                    if (nRet != bDtem.length) {
                        m_Lock.unlock();
                        return ERR_TEXT_FONT_USER_DEFINED;
                    }

                }
            }
            // The log text has the success value 1000 written into it as a literal.
            LogManager.writeLog(DEBUG_LEVEL, "_textUserDefinedCharacterDefine---out,nReturn = 1000");
            // 正常に
            nRet = POS_SUCCESS;
            m_Lock.unlock();
        }

        return nRet;
    }

    /**
     * ユーザー用文字の有効設定
     * @param nDefine 　　有効・無効設定（0-1）
     * @return 状態情報
     */
    public int _textUserDefinedCharacterEnable(int nDefine) {
        // ローカル変数宣言
        int nRet = ERR_TEXT_FONT_USER_DEFINED_ENABLE;
        // ローカルバイト宣言
        byte[] Data = { 0x1b, 0x25, 0x0 };
        // Three-byte command whose last byte is 0 or 1.
        LogManager.writeLog(DEBUG_LEVEL, "_textUserDefinedCharacterEnable---enter,parameter:" + nDefine);
        // チェック
        if((nDefine < 0) || (nDefine > 1)){
        	LogManager.writeLog(ERROR_LEVEL, "_textUserDefinedCharacterEnable---parameter error,ColorPrint = " + nDefine);
        	nRet = ERR_PARAM;
        }
        else{
            // data
            Data[2] = (byte) nDefine;

            // 通信
            nRet = WriteBuffer(Data, 0, 3, WRITETIMEOUT);

            LogManager.writeLog(DEBUG_LEVEL, "_textUserDefinedCharacterEnable---out,nReturn = " + nRet);
            // クエリ処理
            if (nRet != 3) {
            	nRet = ERR_TEXT_FONT_USER_DEFINED_ENABLE;
            } else {
            	nRet = POS_SUCCESS;
            }

        }

        return nRet;
    }

    
    // バイト配列を16進文字列に変換
    // byte[] data データ
    public String byte2hex(byte[] data) {
        // Each byte becomes a space followed by two lowercase hex digits, so {0x1b, 0x40} gives "
        // 1b 40" with a leading space, and an empty array gives "".
        String hexStr = "";
        for (int j = 0; j < data.length; j++) {
            // The & 0xff is needed because Java bytes are signed. (byte)0x9c is -100, which would
            // print as ffffff9c without the mask and prints as 9c with it.
            String str = Integer.toHexString(data[j] & 0xff);
            // Values below 16 come back as one digit, so a zero is put in front: 0x0a gives "0a".
            if (str.length() == 1) {
                str = "0" + str;
            }
            hexStr = hexStr + " " + str;
        }
        return hexStr;
    }
    
    /**
     * Only status 1 calls RecordData.init; ReadBuffer and WriteBuffer log through
     * RecordData.writeLog. Any other status returns POS_SUCCESS and changes nothing.
     */
    public int recordCommunicationData(Context con, int status, String Path){
    	if(status == 1){
    		RecordData.init(con, Path);
    	}
    	return POS_SUCCESS;
    }

}
