/*
 * Wraps a receipt-printer command layer so callers can print text, barcodes and images, set
 * layout, and cut or feed paper, each through one call that returns a numeric status code. Most
 * methods check their arguments first, then send one or more commands through pos_command. Methods
 * that send several commands, or a header followed by data, hold m_Lock for the whole sequence so
 * the bytes stay together. Byte counts from WriteBuffer are turned into POS_SUCCESS or
 * ERR_PROCESSING. Many methods store their result in the shared error_code field and log entry and
 * exit through LogManager.
 */
package JALDAZA;

import POSAPI.POSInterfaceAPI;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Instance methods act on one pos_command. Every int method returns POS_SUCCESS, ERR_PROCESSING,
 * ERR_PARAM, or whatever code the command layer returns, and does not throw for a failed command.
 */
public class JALDAZA_2 {
    /**
     * Command layer that each method below delegates to. The no-argument constructor leaves it
     * unset, so it must be assigned before any printing method is called.
     */
    public  POSCommand pos_command;
    /**
     * Last result stored by the methods that assign it. It is shared by every method, and some
     * early-return paths, such as the parameter checks in barcodePrint1Dimension, return without
     * updating it.
     */
    private int error_code = 0;
    /**
     * Serialises multi-command sequences across threads. Every path that locks it unlocks it again
     * before returning, including each early error return.
     */
    private Lock m_Lock = new ReentrantLock();

    /**
     * Leaves pos_command null; see the field's precondition.
     */
    public JALDAZA_2() {
    }

    /**
     * Builds the command layer on the given interface; all commands then go through that one
     * POSCommand.
     */
    public JALDAZA_2(POSInterfaceAPI api) {
        pos_command = new POSCommand(api);
    }

    /**
     * 字符集,国际字符命令中使用
     */
    public static final int CharacterSetUSA = 0;        //美国
    public static final int CharacterSetFrance = 1;     //法国
    public static final int CharacterSetGermany = 2;    //德国
    public static final int CharacterSetUK = 3;         //英国
    public static final int CharacterSetDenmark_I = 4;  //丹麦Ⅰ
    public static final int CharacterSetSweden = 5;     //瑞典
    public static final int CharacterSetItaly = 6;      //意大利
    public static final int CharacterSetSpain_I = 7;    //西班牙Ⅰ
    public static final int CharacterSetJapan = 8;      //日本
    public static final int CharacterSetNorway = 9;     //挪威
    public static final int CharacterSetDenmark_II = 10;  //丹麦Ⅱ
    public static final int CharacterSetSpain_II = 11;    //西班牙Ⅱ
    public static final int CharacterSetLatin_America = 12;  //拉丁美洲
    public static final int CharacterSetKorea = 13;         //韩国

    //文字对齐方式
    public static final int TextAlignmentLeft =       0;	 //左对齐
    public static final int TextAlignmentCenter =     1; //居中
    public static final int TextAlignmentRight =	  2;  //右对齐

    //文字效果
    public static final int FontStyleNormal =      		0;       //正常效果
    /**
     * These values are bit flags meant to be summed or OR'd together. textSelectFont splits the
     * combined value into a high part (value / 256) holding the 256, 512, 1024 and 2048 flags and
     * a low part (value % 256) holding the 8 and 128 flags.
     */
    public static final int FontStyleBold =           8; 	   //加粗
    public static final int FontStyleUnderlineOneDotThick = 128; //一点粗下划线
    public static final int FontStyleUnderlineTwoDotThick = 256; //两点粗下划线
    public static final int FontStyleUpsideDown =   512; //上下颠倒
    public static final int FontStyleReverse = 		1024; //反显
    public static final int FontStyleSmooth =	 	2048; //平滑

    /**
     * 旋转方向,标准模式
     */
    public static final int RotatePrintNormal = 0 ;   //正常打印，正放
    /**
     * The numeric order is not the rotation order: clockwise 90 is 1, 180 is 2 and
     * counter-clockwise 90 is 3. The range Normal~L90 given on textStandardModeRotate therefore
     * spans 0 to 3 and covers all four values.
     */
    public static final int RotatePrintR90 = 1 ;  //顺时针90度
    public static final int RotatePrintL90 = 3 ;   //逆时针90度
    public static final int RotatePrint180 = 2 ;  //旋转180度，反放

    /**
     *   字体类型，标准模式
     */
    public static final int FontTypeStandardASCII  = 0;  //标准ASCII字体
    public static final int FontTypeCompressedASCII = 1;  //压缩ASCII字体
    public static final int FontTypeUserDefined  = 2;   //自定义ASCII字体
    public static final int FontTypeChinese		= 3;   //汉字字体

    /**
     *   纸张类型
     */
    public static final int PaperTypeCoutinuous     =                   0;       //卷纸
    public static final int PaperTypeMarked   =                         1;       //黑标连续纸
    public static final int PaperTypeWhiteMarked        =               2;       //间隙或打孔定位连续纸

    /**
     *   页面打印模式
     */
    public static final int PRINT_MODE_STANDARD   =        0;	   //标准模式
    public static final int PRINT_MODE_PAGE                =        1; //页面模式

    /**
     *   切纸类型
     */
    public static final int CutFullImmdediately      =        0;   //全切立即切纸
    public static final int CutPartImmdediately          =  1;   //半切立即切纸
    /**
     * Passed unchanged as the cutMode argument of systemCutPaper, so it sits outside the 0 and 1
     * range of the other two cut values.
     */
    public static final int CutPartAfterFeed			=	66;    //半切预走纸后切纸

    /**
     *   一维条码类型
     */
    public static final int BarcodeUPC_A           = 65;      //通用商品代码UPC-A
    /**
     * These contiguous codes, 65 to 73, match the range check in barcodePrint1Dimension, and the
     * same literals select the per-type length rules there.
     */
    public static final int BarcodeUPC_E           = 66;      //通用商品代码UPC-E
    public static final int BarcodeJAN13orEAN13    = 67;      //国际商品代码JAN13(EAN13)
    public static final int BarcodeJAN8orEAN8      = 68;      //国际商品代码JAN8(EAN8)
    public static final int BarcodeCODE39          = 69;      //CODE39条码
    public static final int BarcodeITF             = 70;      //交叉25条码ITF
    public static final int BarcodeCODABAR         = 71;      //CODABAR(NW)条码
    public static final int BarcodeCODE93          = 72;      // code93
    public static final int BarcodeCODE128         = 73;      //CODE128条码


    /**
     * 错误码
     */
    public static final int ERR_PARAM          =   1002;    //参数错误
    /**
     * Every int method returns one of these three codes or a code passed through from pos_command.
     * Write results are mapped to POS_SUCCESS only when every requested byte was written.
     */
    public static final int ERR_PROCESSING    =   1001;     //执行失败
    public static final int POS_SUCCESS =   1000;           //执行成功

    /**
     * LogTrace and recordCommunicationData compare their mode argument against the literal 1, so
     * only RECORD_LOG enables recording.
     */
    public static final int NO_RECODE_LOG  =0;      //不记录Log文件
    public static final int RECORD_LOG  =1;      //记录Log文件

    /**
     * 写数据超时时间
     */
    public static final int WRITETIMEOUT  =  90000;


    /**
     * Tag used for the android.util.Log lines, which are separate from the LogManager file log.
     */
    private static final String LOG_TAG = "SNBC_POS";

    /**
     * Level strings passed as the first argument of LogManager.writeLog; errorLevel is used only
     * on parameter-check failures.
     */
    private static final String debugLevel    = "D";
    private static final String errorLevel    = "E";

    public static final int FIRSTPORT     =1;
    public static final int SECONDPORT     =2;
    /**
     *LOG跟踪设置
     * @param   nTraceMode  TraceMode = 0,不记录跟踪日志文件,TraceMode = 1 ,记录跟踪日志文件
     * @param   pszTracePath  日志文件路径
     * @return  1000    成功
     */
    public int LogTrace(Context context,int nTraceMode,String pszTracePath)
    {
        // Only mode 1 initialises the file log; any other value, including NO_RECODE_LOG, does
        // nothing.
        if(nTraceMode==1){
            LogManager.init(context,pszTracePath);
        }
        // Returns success whatever the mode or path, so a failure inside LogManager.init is not
        // reported through this value.
        return POS_SUCCESS;
    }

    /**
     *一维条码打印接口
     * @param    pszBuffer:条码内容
     * @param    nBytesOfBuffer：pszBuffer内容的实际长度
     * @param    nType：条码类型，BarcodeUPC_A~BarcodeCODE128
     * @param    nWidthX：条码横向放大倍数，范围2~6
     * @param    nHeight：条码高度，范围1~255
     * @param    nHriFontType:条码可识读字符（HRI）的字体类型，范围0~1
     * @param    nHriFontPosition：可识读字符在条码中的位置，范围0~3
     * @return   1000 --执行成功   ；1001-- 执行失败；1002--参数错误
     */
    public int barcodePrint1Dimension(String pszBuffer ,
                                      int    nBytesOfBuffer ,
                                      int    nType ,
                                      int    nWidthX ,
                                      int    nHeight ,
                                      int    nHriFontType ,
                                      int    nHriFontPosition
    )
    {
        // Filled with the GB18030 encoding of pszBuffer after the type-specific length checks
        // pass.
        byte[] pBytes = null;
        LogManager.writeLog(debugLevel,"_barcodePrint1Dimension---parameter error, nType:" + nType + " nWidthX:"+ nWidthX + " nHeight:" + nHeight + " nHriFontType:" + nHriFontType + " nBytesOfBuffer:" +  nBytesOfBuffer);

        // General range check applied before any type-specific rule. For example, nWidthX 7,
        // nHeight 0 or nType 74 each return ERR_PARAM here, and an nBytesOfBuffer of 0 is rejected
        // for every type.
        if ((nType < 65)|| (nType > 73) || (nWidthX < 2) || (nWidthX > 6) ||
                (nHeight < 1 )|| (nHeight > 255 ) || (nHriFontType < 0 ) ||(nHriFontType > 1)
                || (nHriFontPosition < 0) ||(nHriFontPosition > 3 )||
                (nBytesOfBuffer < 1))
        {
            Log.e(LOG_TAG,"_barcodePrint1Dimension---parameter error, nType:" + nType + " nWidthX:"+ nWidthX + " nHeight:" + nHeight + " nHriFontType:" + nHriFontType + " nBytesOfBuffer:" +  nBytesOfBuffer);
            LogManager.writeLog(errorLevel,"_barcodePrint1Dimension---parameter error, nType:" + nType + " nWidthX:"+ nWidthX + " nHeight:" + nHeight + " nHriFontType:" + nHriFontType + " nBytesOfBuffer:" +  nBytesOfBuffer);
            return ERR_PARAM;
        }
        else
        {
            //判断参数
            // UPC_A
            if(nType == 65)
            {
                // UPC-A accepts a declared length of 11 or 12 bytes; 10 or 13 returns ERR_PARAM.
                if((nBytesOfBuffer < 11)|| (nBytesOfBuffer > 12))//条码长度参数错误
                {
                    return ERR_PARAM;
                }
            }
            // UPC_E
            else if(nType == 66)
            {
                // UPC-E uses the same 11 to 12 byte bounds as UPC-A in this check.
                if((nBytesOfBuffer < 11)|| (nBytesOfBuffer > 12))//条码长度参数错误
                {
                    return ERR_PARAM;
                }
            }
            // JAN 13 EAN 13
            else if(nType == 67)
            {
                // EAN-13 accepts 12 or 13 bytes.
                if((nBytesOfBuffer < 12)|| (nBytesOfBuffer > 13))//条码长度参数错误
                {
                    return ERR_PARAM;
                }
            }


            // JAN 8 EAN 8
            else if(nType == 68)
            {
                // EAN-8 accepts 7 or 8 bytes.
                if((nBytesOfBuffer < 7)|| (nBytesOfBuffer > 8))//条码长度参数错误
                {
                    return ERR_PARAM;
                }
            }
            // CODE 39
            else if(nType == 69)
            {
                // CODE39 accepts 1 to 255 bytes, the widest range here. The lower bound repeats
                // the general check above.
                if((nBytesOfBuffer < 1)|| (nBytesOfBuffer > 255))//条码长度参数错误
                {
                    return ERR_PARAM;
                }
            }
            // ITF
            else if(nType == 70)
            {
                // ITF also needs an even count. For example, 12 bytes pass, while 11 fail the
                // nBytesOfBuffer % 2 test.
                if((nBytesOfBuffer < 1)|| (nBytesOfBuffer > 255)||(nBytesOfBuffer%2!=0))//条码长度参数错误
                {
                    return ERR_PARAM;
                }
            }
            // CODABAR
            else if(nType == 71)
            {
                // CODABAR accepts 1 to 255 bytes.
                if((nBytesOfBuffer < 1)|| (nBytesOfBuffer > 255))//条码长度参数错误
                {
                    return ERR_PARAM;
                }
            }

            // CODE 93
            else if(nType == 72)
            {
                // CODE93 accepts 1 to 255 bytes.
                if((nBytesOfBuffer < 1)|| (nBytesOfBuffer > 255))//条码长度参数错误
                {
                    return ERR_PARAM;
                }
            }
            // CODE 128
            else if(nType == 73)
            {
                // CODE128 needs at least 2 bytes, so a one-byte buffer valid for CODE39 is
                // rejected here.
                if((nBytesOfBuffer < 2)|| (nBytesOfBuffer > 255))//条码长度参数错误
                {
                    return ERR_PARAM;
                }
            }

            try {
                // GB18030 may give more bytes than characters; two Chinese characters encode to 4
                // bytes. The length checks above apply to the declared count nBytesOfBuffer, not
                // to the string's character length.
                pBytes = pszBuffer.getBytes("GB18030");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The encoded bytes must cover the declared count, and only the first nBytesOfBuffer
            // bytes are sent. For example, with EAN-13 and nBytesOfBuffer 12, a 14-digit string
            // passes and its last two digits are never written.
            if(pBytes.length<nBytesOfBuffer)
            {
                return ERR_PARAM;
            }

            // The lock spans every setup command, the barcode header and the data write. This
            // keeps another thread's bytes from landing between the header and the barcode data it
            // announces.
            m_Lock.lock();
            // Order sent: module width, bar height, HRI font, HRI position, then the header
            // carrying type and length, then the raw data. Each step stops the sequence on its
            // first failure and returns that step's code.
            int iRet= pos_command._barcodeSetModuleWidth(nWidthX);
            if(iRet!=POS_SUCCESS)
            {
                // Each early exit unlocks first; returning while still holding the lock would
                // block every other locked method.
                m_Lock.unlock();
                return iRet;
            }

            iRet=pos_command._barcodeSelectBarcodeHeight(nHeight);
            if(iRet!=POS_SUCCESS)
            {
                m_Lock.unlock();
                return iRet;
            }

            iRet=pos_command._barcodeSelectHriFontType(nHriFontType);
            if(iRet!=POS_SUCCESS)
            {
                m_Lock.unlock();
                return iRet;
            }

            iRet=pos_command._barcodeSetHriFontPosition(nHriFontPosition);
            if(iRet!=POS_SUCCESS)
            {
                m_Lock.unlock();
                return iRet;
            }

            // The header tells the printer how many data bytes follow, so the write below must
            // send exactly nBytesOfBuffer bytes.
            iRet=pos_command._barcodePrint1Dimension(nType, nBytesOfBuffer);
            if(iRet!=POS_SUCCESS)
            {
                m_Lock.unlock();
                return iRet;
            }

            // WriteBuffer returns the number of bytes written within WRITETIMEOUT (90000). Any
            // count other than nBytesOfBuffer, including a short write, becomes ERR_PROCESSING.
            iRet=pos_command.WriteBuffer(pBytes,0,nBytesOfBuffer,WRITETIMEOUT);
            if(iRet==nBytesOfBuffer)
                iRet=	POS_SUCCESS;
            else
                iRet=ERR_PROCESSING;//在写数据的过程中,函数错误,IO连接有问题
            // error_code is assigned only when the sequence reaches the data write, before the
            // lock is released.
            error_code=iRet;
            m_Lock.unlock();
            Log.d(LOG_TAG,"_barcodePrint1Dimension---out,error_code ="+iRet);
            LogManager.writeLog(debugLevel,"_barcodePrint1Dimension---out,error_code ="+iRet);
            return iRet;
        }
    }

    /**
     *GS1条码打印接口
     * @param pszBuffer 条码内容
     * @param DataLength pszBuffer内容的实际长度
     * @param BarcodeType GS1条码类型
     * @param BasicElementWidth 基本单元宽度
     * @param BarcodeHeight 条码高度
     * @param BasicElementHeight 基本单元高度
     * @param SeparatorHeight 分隔Pair间隔字符的高度
     * @param SegmentHeight 段条码高度
     * @param HRI 可识读字符（HRI）的打印位置
     * @param AI 应用标识符
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int barcodePrintGS1DataBar(String pszBuffer,
                                      int DataLength,
                                      int BarcodeType,
                                      int BasicElementWidth,
                                      int BarcodeHeight,
                                      int BasicElementHeight,
                                      int SeparatorHeight,
                                      int SegmentHeight,
                                      int HRI,
                                      int AI)
    {
        // No range checks are made on the GS1 layout values; they go straight to pos_command. Only
        // the encoded length is checked.
        LogManager.writeLog(debugLevel,"barcodePrintGS1DataBar---enter,parameter:" + "pszBuffer:"+pszBuffer + ";DataLength:" + DataLength+ ";BarcodeType:" + BarcodeType+ ";BasicElementWidth:" + BasicElementWidth + ";BarcodeHeight:" +BarcodeHeight+ ";BasicElementHeight:" + BasicElementHeight
                + ";SeparatorHeight:" + SeparatorHeight+ ";SegmentHeight:" + SegmentHeight+ ";HRI:" + HRI+ ";AI:" + AI);
        byte[] pBytes = null;
        try {
            pBytes = pszBuffer.getBytes("GB18030");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Rejects a declared length longer than the GB18030 encoding; any extra bytes are ignored.
        if(pBytes.length<DataLength)
        {
            return ERR_PARAM;
        }

        m_Lock.lock();
        // Sends the GS1 DataBar layout settings, then the 2D header and the data, all under one
        // lock hold. Unlike barcodePrint1Dimension, error_code is updated at every step.
        error_code = pos_command._barcodePrintGS1DataBar1Dimension(BarcodeType, BasicElementWidth, BarcodeHeight, BasicElementHeight,SeparatorHeight, SegmentHeight,HRI, AI);
        if(error_code!=POS_SUCCESS)
        {
            m_Lock.unlock();
            return error_code;
        }

        // 78: GS1 DataBar二维条码类型
        error_code = pos_command._barcodePrint2Dimension(78,DataLength);
        if(error_code!=POS_SUCCESS)
        {
            m_Lock.unlock();
            return error_code;
        }

        // Same full-count rule as the other barcode writes: only a write of all DataLength bytes
        // counts as success.
        int iRet=pos_command.WriteBuffer(pBytes,0,DataLength,WRITETIMEOUT);
        if(iRet==DataLength)
            error_code=	POS_SUCCESS;
        else
            error_code=ERR_PROCESSING;//在写数据的过程中,函数错误,IO连接有问题
        m_Lock.unlock();
        Log.d(LOG_TAG,"barcodePrintGS1DataBar---out,error_code = "+error_code);
        LogManager.writeLog(debugLevel,"barcodePrintGS1DataBar---out,error_code = "+error_code);
        return error_code;
    }

    /**
     *Maxicode专用打印接口
     * @param pszBuffer：条码内容
     * @param DataLength：pszBuffer内容的实际长度
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int barcodePrintMaxicode(String pszBuffer,int DataLength)
    {

        // Maxicode needs no setup command. The method only checks the length, sends the header and
        // writes the data.
        byte[] pBytes = null;
        LogManager.writeLog(debugLevel,"barcodePrintMaxicode---enter,parameter:" + "pszBuffer:"+pszBuffer + ";DataLength:" + DataLength);
        try {
            pBytes = pszBuffer.getBytes("GB18030");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // There is no lower bound on DataLength here. A zero or negative count passes this check
        // and reaches the header command unchanged.
        if(pBytes.length<DataLength)
        {
            return ERR_PARAM;
        }
        m_Lock.lock();
        // 77: Maxicode二维条码类型
        error_code = pos_command._barcodePrint2Dimension(77,DataLength);
        if(error_code!=POS_SUCCESS)
        {
            m_Lock.unlock();
            return error_code;
        }

        // A partial write within the timeout maps to ERR_PROCESSING.
        int iRet=pos_command.WriteBuffer(pBytes,0,DataLength,WRITETIMEOUT);
        if(iRet==DataLength)
            error_code=	POS_SUCCESS;
        else
            error_code=ERR_PROCESSING;//在写数据的过程中,函数错误,IO连接有问题
        m_Lock.unlock();
        Log.d(LOG_TAG,"barcodePrintMaxicode---out,error_code = "+error_code);
        LogManager.writeLog(debugLevel,"barcodePrintMaxicode---out,error_code = "+error_code);
        return error_code;
    }

    /**
     *二维条码PDF417打印接口
     * @param pszBuffer：条码内容
     * @param DataLength：pszBuffer内容的实际长度
     * @param AppearanceToHeight：目标高度
     * @param AppearanceToWidth：目标宽度
     * @param RowsNumber：行数
     * @param ColumnsNumber：列数
     * @param Xsize：X方向尺寸
     * @param LineHeight：每一个条码行的像素高度
     * @param nCorrectGrade：纠错等级
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int barcodePrintPDF417(String pszBuffer,
                                  int DataLength,
                                  int AppearanceToHeight,
                                  int AppearanceToWidth,
                                  int RowsNumber,
                                  int ColumnsNumber,
                                  int Xsize,
                                  int LineHeight,
                                  int nCorrectGrade)
    {
        LogManager.writeLog(debugLevel,"barcodePrintPDF417---enter,parameter:" + "pszBuffer:"+pszBuffer + ";DataLength:" + DataLength+ ";AppearanceToHeight:" + AppearanceToHeight+ ";AppearanceToWidth:" + AppearanceToWidth + ";RowsNumber:" +RowsNumber+ ";ColumnsNumber:" +ColumnsNumber+ ";Xsize:" +Xsize
                + ";LineHeight:" +LineHeight+ ";nCorrectGrade:" + nCorrectGrade);
        // Rejects an empty string or a DataLength below 1 before encoding. This prevents a header
        // announcing zero data bytes.
        if(DataLength<1 || pszBuffer.length()<=0)
        {
            return ERR_PARAM;
        }

        byte[] pBytes = null;
        try {
            pBytes = pszBuffer.getBytes("GB18030");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An encoded form shorter than DataLength is rejected. For example, "AB" with DataLength 3
        // returns ERR_PARAM.
        if(pBytes.length<DataLength)
        {
            return ERR_PARAM;
        }
        m_Lock.lock();
        // Error correction is set first. Any failure here is reported as ERR_PROCESSING rather
        // than the code the command returned.
        if(pos_command._barcodePrintPDF417CorrectionGrade(nCorrectGrade)!=POS_SUCCESS)
        {
            m_Lock.unlock();
            return ERR_PROCESSING;
        }

        // Sends the height, width, row, column, module-size and line-height settings together in
        // one command, after the correction grade and before the header.
        error_code=pos_command._barcodePrintPDF417(AppearanceToHeight,AppearanceToWidth,RowsNumber,
                ColumnsNumber,Xsize,LineHeight);
        if(error_code!=POS_SUCCESS)
        {
            m_Lock.unlock();
            return error_code;
        }

        // 75: PDF417二维条码类型
        error_code = pos_command._barcodePrint2Dimension(75,DataLength);
        if(error_code!=POS_SUCCESS)
        {
            m_Lock.unlock();
            return error_code;
        }

        // Data is written under the same lock hold as the three commands before it.
        int iRet=pos_command.WriteBuffer(pBytes,0,DataLength,WRITETIMEOUT);
        if(iRet==DataLength)
            error_code=	POS_SUCCESS;
        else
            error_code=ERR_PROCESSING;//在写数据的过程中,函数错误,IO连接有问题
        m_Lock.unlock();
        LogManager.writeLog(debugLevel,"barcodePrintPDF417---out,error_code = "+error_code);
        return error_code;
    }


    /**
     *二维条码 QR打印接口
     * @param pszInfo：条码内容
     * @param DataLength：pszInfo内容的实际长度
     * @param nOrgx：条码左端位置，取值范围0~9999
     * @param    BasicElementWidth：基本单元宽度,取值范围1~10
     * @param SymbolType：符号型号，取值范围1~2
     * @param	iLanguageMode：数据编码模式，取值范围0~1
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int barcodePrintQR(String pszInfo,
                              int DataLength,
                              int nOrgx,
                              int BasicElementWidth,
                              int SymbolType,
                              int iLanguageMode)
    {
        // Logs the arguments through android.util.Log and the file log before any check, so
        // rejected calls still leave a trace.
        Log.d(LOG_TAG,"barcodePrintQR---enter,parameter:" + "pszInfo:"+pszInfo + ";nOrgx:" + nOrgx+ ";BasicElementWidth:" + BasicElementWidth + ";SymbolType:" +SymbolType+ ";iLanguageMode:" + iLanguageMode+ ";nBytesOfBuffer:" + DataLength);
        LogManager.writeLog(debugLevel,"barcodePrintQR---enter,parameter:" + "pszInfo:"+pszInfo + ";nOrgx:" + nOrgx+ ";BasicElementWidth:" + BasicElementWidth + ";SymbolType:" +SymbolType+ ";iLanguageMode:" + iLanguageMode+ ";nBytesOfBuffer:" + DataLength);
        // Checks run in this order: nOrgx 0 to 9999, module width 1 to 10, symbol type 1 to 2,
        // language mode 0 to 1, then non-empty data. The first failure logs its value and returns
        // ERR_PARAM.
        if((nOrgx<0) || (nOrgx>9999))
        {
            Log.e(LOG_TAG,"barcodePrintQR---parameter error,nOrgx = "+nOrgx);
            LogManager.writeLog(errorLevel,"barcodePrintQR---parameter error,nOrgx = "+nOrgx);
            return ERR_PARAM;
        }

        if((BasicElementWidth<1) || (BasicElementWidth>10))
        {
            Log.e(LOG_TAG,"barcodePrintQR---parameter error,BasicElementWidth ="+BasicElementWidth);
            LogManager.writeLog(errorLevel,"barcodePrintQR---parameter error,BasicElementWidth ="+BasicElementWidth);
            return ERR_PARAM;
        }


        if((SymbolType<1) || (SymbolType>2))
        {
            Log.e(LOG_TAG,"barcodePrintQR---parameter error,iSymbolType = "+SymbolType);
            LogManager.writeLog(errorLevel,"barcodePrintQR---parameter error,iSymbolType = "+SymbolType);
            return ERR_PARAM;
        }

        if((iLanguageMode<0) || (iLanguageMode>1))
        {
            Log.e(LOG_TAG,"barcodePrintQR---parameter error,iLanguageMode ="+iLanguageMode);
            LogManager.writeLog(errorLevel,"barcodePrintQR---parameter error,iLanguageMode ="+iLanguageMode);
            return ERR_PARAM;
        }

        // An empty pszInfo is caught here even if DataLength is positive.
        if(DataLength<1 || pszInfo.length()<=0)
        {
            Log.e(LOG_TAG,"barcodePrintQR---parameter error,pszInfo = "+pszInfo);
            LogManager.writeLog(errorLevel,"barcodePrintQR---parameter error,pszInfo = "+pszInfo);
            return ERR_PARAM;
        }

        byte[] pBytes = null;

        try {
            pBytes = pszInfo.getBytes("GB18030");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The GB18030 encoding must reach DataLength bytes; any extra bytes are not sent.
        if(pBytes.length<DataLength)
        {
            return ERR_PARAM;
        }

        m_Lock.lock();
        // The horizontal start position is sent before the QR settings so the symbol is placed at
        // nOrgx. A failure returns ERR_PROCESSING without recording it in error_code.
        if(pos_command._standardModeSetHorStartingPosition(0, nOrgx)!=POS_SUCCESS)
        {
            m_Lock.unlock();
            return ERR_PROCESSING;
        }

        // Module width, symbol type and language mode go out in one command; the header with type
        // 76 and the data follow.
        error_code = pos_command._barcodePrintQR(BasicElementWidth,SymbolType,iLanguageMode);
        if(error_code!=POS_SUCCESS)
        {
            m_Lock.unlock();
            return error_code;
        }

        // 76: QR二维条码类型
        error_code = pos_command._barcodePrint2Dimension(76,DataLength);
        if(error_code!=POS_SUCCESS)
        {
            m_Lock.unlock();
            return error_code;
        }

        // The full-count rule applies; a short write maps to ERR_PROCESSING.
        int iRet=pos_command.WriteBuffer(pBytes,0,DataLength,WRITETIMEOUT);
        if(iRet==DataLength)
            error_code=	POS_SUCCESS;
        else
            error_code=ERR_PROCESSING;//在写数据的过程中,函数错误,IO连接有问题
        m_Lock.unlock();
        Log.d(LOG_TAG,"barcodePrintQR---out,error_code = "+error_code);
        LogManager.writeLog(debugLevel,"barcodePrintQR---out,error_code = "+error_code);
        return error_code;
    }


    /**
     *选择字符集和码页
     * @param nCharSet：字符集，取值范围CharacterSetUSA~CharacterSetKorea
     * @param nCodePage：码页
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int textSelectCharSetAndCodePage(int  nCharSet, int  nCodePage)
    {
        // Neither argument is range-checked here.
        LogManager.writeLog(debugLevel,"textSelectCharSetAndCodePage --enter,parameter:" + nCharSet + "--" + nCodePage);
        m_Lock.lock();
        // The character set is sent first. If it fails, the code page command is skipped and the
        // failure code is returned.
        error_code = pos_command._textSelectCharSet(nCharSet);
        if(error_code!=POS_SUCCESS)
        {
            m_Lock.unlock();
            return error_code;
        }
        // The code page result becomes the method's result, and the lock is released before the
        // exit log.
        error_code = pos_command._textSelectCodePage( nCodePage);
        m_Lock.unlock();
        LogManager.writeLog(debugLevel,"textSelectCharSetAndCodePage --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *字体选择
     * @param nFontType：字体
     * @param nFontStyle：字型，FontStyle常量的组合
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int textSelectFont( int nFontType, int nFontStyle)
    {
        int iByte = 0;
        int iMid = 0;

        // 高字节: 两点粗下划线/上下颠倒/反显/平滑; 低字节: 加粗/一点粗下划线
        iByte = nFontStyle / 256;
        iMid = nFontStyle % 256;

        LogManager.writeLog(debugLevel,"textSelectFont --enter,parameter:" + nFontType + "--" + nFontStyle);

        // Font type and all five effects are sent under one lock hold. The first failing command
        // stops the sequence and its code is returned, leaving the earlier effects already
        // applied.
        m_Lock.lock();


        //设置字体类型
        error_code = pos_command._textSelectFontType(nFontType);

        if(error_code != POS_SUCCESS)
        {
            LogManager.writeLog(debugLevel,"textSelectFont --out,_textSelectFontType::error_code=" + error_code);
            m_Lock.unlock();
            return error_code;
        }

        // 设置反显效果
        error_code = pos_command._textStyleReverse(0x1 & (iByte >> 2));

        if(error_code != POS_SUCCESS)
        {
            LogManager.writeLog(debugLevel,"textSelectFont --out,_textStyleReverse::error_code=" + error_code);
            m_Lock.unlock();
            return error_code;
        }

        // 设置平滑效果
        error_code = pos_command._textStyleSmooth(0x1 & (iByte >> 3));

        if(error_code != POS_SUCCESS)
        {
            LogManager.writeLog(debugLevel,"textSelectFont --out,_textStyleSmooth::error_code=" + error_code);
            m_Lock.unlock();
            return error_code;
        }

        //设置加粗效果
        error_code = pos_command._textStyleBold(0x1 & (iMid >> 3));

        if(error_code != POS_SUCCESS)
        {
            LogManager.writeLog(debugLevel,"textSelectFont --out,_textStyleBold::error_code=" + error_code);
            m_Lock.unlock();
            return error_code;
        }

        // 设置上下颠倒效果
        error_code = pos_command._textStandardModeUpsideDown(0x1 & (iByte >> 1));

        if(error_code != POS_SUCCESS)
        {
            LogManager.writeLog(debugLevel,"textSelectFont --out,_textStandardModeUpsideDown::error_code=" + error_code);
            m_Lock.unlock();
            return error_code;
        }

        //下划线,0点粗/1点粗/2点粗
        if((0x80 & iMid) == 0x80)
            error_code = pos_command._textStyleUnderline(1,nFontType);

        else if((0x1 & iByte) == 1)
            error_code = pos_command._textStyleUnderline(2,nFontType);

        else
            error_code = pos_command._textStyleUnderline(0,nFontType);

        m_Lock.unlock();
        LogManager.writeLog(debugLevel,"textSelectFont --out,error_code=" + error_code);

        return error_code;
    }

    /**
     *设置标准模式字符放大倍数
     * @param XTimes： X轴方向放大倍数
     * @param YTimes： Y轴方向放大倍数
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int textSelectFontMagnifyTimes( int XTimes, int YTimes)
    {
        LogManager.writeLog(debugLevel,"textSelectFontMagnifyTimes --enter,parameter:" + XTimes + "--" + YTimes);
        // Sent as a single command with no lock and no range check here; validation, if any, is
        // left to pos_command.
        error_code = pos_command._textSelectFontMagnifyTimes(XTimes, YTimes);
        LogManager.writeLog(debugLevel,"textSelectFontMagnifyTimes --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *设置字符间距
     * @param LeftSpacing：左间距
     * @param RightSpacing：右间距
     * @param RowSpacing：行间距
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int textSetCharacterSpace(int  LeftSpacing, int  RightSpacing, int  RowSpacing)
    {
        LogManager.writeLog(debugLevel,"textSetCharacterSpace --enter,parameter:" + LeftSpacing + "--" + RightSpacing + "--" + RowSpacing);
        // All three spacings go to the printer in one command, so no partial state is left by a
        // failure between them.
        error_code = pos_command._textSetCharacterSpace(LeftSpacing, RightSpacing, RowSpacing);
        LogManager.writeLog(debugLevel,"textSetCharacterSpace --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *设置打印字符所使用的色彩
     * @param Color：打印颜色
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int textSetColorPrint(int Color)
    {
        LogManager.writeLog(debugLevel,"textSetPrintColor --enter,parameter:" + Color);
        // Single pass-through command; the file log names it textSetPrintColor.
        error_code = pos_command._textSetColorPrint(Color);
        LogManager.writeLog(debugLevel,"textSetPrintColor --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *设置行间距
     * @param LineSpacing：行间距
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int textSetLineHeight(int LineSpacing)
    {
        LogManager.writeLog(debugLevel,"textSetLineHeight --enter,parameter:" + LineSpacing);
        // One command with no local check; the result is stored in error_code and returned.
        error_code = pos_command._textSetLineHeight(LineSpacing);
        LogManager.writeLog(debugLevel,"textSetLineHeight --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *设置标准模式对齐方式
     * @param Alignment：对齐方式，取值范围TextAlignmentLeft~TextAlignmentRight
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int textStandardModeAlignment( int Alignment)
    {
        LogManager.writeLog(debugLevel,"textStandardModeAlignment --enter,parameter:" + Alignment);
        // Alignment values 0 to 2 come from the TextAlignment constants, but any int is passed
        // through unchecked.
        error_code = pos_command._textStandardModeAlignment( Alignment);
        LogManager.writeLog(debugLevel,"textStandardModeAlignment --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *打印文本
     * @param pBytes：文本字节流
     * @param nBytesOfBuffer：pBytes内容的实际长度
     * @return 1000 执行成功  1001 执行失败
     */
    public int textPrint( byte[] pBytes, int nBytesOfBuffer)
    {

        LogManager.writeLog(debugLevel,"textPrint --enter");
        // A null buffer or negative count returns ERR_PROCESSING, not ERR_PARAM, and error_code is
        // left unchanged. A count of 0 is allowed through to WriteBuffer.
        if((pBytes==null)||(nBytesOfBuffer<0))
        {
            return ERR_PROCESSING;
        }
        m_Lock.lock();
        // Sends the caller's bytes as they are, without re-encoding. The caller chooses the
        // encoding, which should match the selected code page. The lock covers only this write.
        int iRet=pos_command.WriteBuffer(pBytes, 0, nBytesOfBuffer, WRITETIMEOUT);
        m_Lock.unlock();
        // Success only when WriteBuffer reports exactly nBytesOfBuffer. With a count of 0, a
        // reported 0 counts as success.
        if(iRet==nBytesOfBuffer)
            iRet=	POS_SUCCESS;
        else
            iRet=ERR_PROCESSING;//在写数据的过程中,函数错误,IO连接有问题
        error_code=iRet;
        LogManager.writeLog(debugLevel,"textPrint --out,error_code=" + iRet);
        return iRet;
    }

    /**
     *进入或退出彩色打印
     * @param mode：彩色打印模式
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int textEnterOrQuitColorPrint(int mode)
    {
        LogManager.writeLog(debugLevel,"textEnterOrQuitColorPrint --enter,parameter:" + mode);
        // Pass-through toggle for colour mode; textSetColorPrint selects the colour used while it
        // is on.
        error_code = pos_command._textEnterOrQuitColorPrint(mode);
        LogManager.writeLog(debugLevel,"textEnterOrQuitColorPrint --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *标准模式打印方向
     * @param Rotate：旋转方向，取值范围RotatePrintNormal~RotatePrintL90
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int textStandardModeRotate(int Rotate)
    {
        LogManager.writeLog(debugLevel,"textStandardModeRotate --enter,parameter:" + Rotate);
        // Pass-through; see the RotatePrint constants for the non-sequential value order.
        error_code = pos_command._textStandardModeRotate(Rotate);
        LogManager.writeLog(debugLevel,"textStandardModeRotate --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *设置上下颠倒打印
     * @param Turn：开启或关闭上下颠倒打印
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */

    public int textStandardModeUpsideDown( int Turn)
    {
        LogManager.writeLog(debugLevel,"textStandardModeUpsideDown --enter,parameter:" + Turn);
        // Sends the upside-down setting on its own, the same command textSelectFont sends from the
        // 512 flag. A later textSelectFont call therefore overwrites this setting.
        error_code = pos_command._textStandardModeUpsideDown(Turn);
        LogManager.writeLog(debugLevel,"textStandardModeUpsideDown --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *打开关闭自定义字符打印接口
     * @param nMode：开启或关闭自定义字符打印功能
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int textUserDefinedCharacterEnable( int nMode)
    {
        LogManager.writeLog(debugLevel,"textUserDefinedCharacterEnable --enter,parameter:" + nMode);
        // Pass-through switch for user-defined characters; definitions come from
        // textUserDefinedCharacterDefine.
        error_code = pos_command._textUserDefinedCharacterEnable( nMode);
        LogManager.writeLog(debugLevel,"textUserDefinedCharacterEnable --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *取消指定的自定义字符接口
     * @param nOrderCharacter：要取消的自定义字符
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int textUserDefinedCharacterCancel(int nOrderCharacter)
    {
        LogManager.writeLog(debugLevel,"textUserDefinedCharacterCancel --enter,parameter:" + nOrderCharacter);
        // Pass-through; removes one character code defined earlier.
        error_code = pos_command._textUserDefinedCharacterCancel(nOrderCharacter);
        LogManager.writeLog(debugLevel,"textUserDefinedCharacterCancel --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *设置自定义字符接口
     * @param nFCharacter：自定义字符可选取位置的开始顺序
     * @param nWidth：自定义字符的均宽,单位为点
     * @param nHeight：自定义字符的均高,单位为点
     * @param nCount：自定义字符的个数
     * @param bmp：自定义字符图片
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int textUserDefinedCharacterDefine(int nFCharacter,
                                              int nWidth,
                                              int nHeight,
                                              int nCount,
                                              Bitmap[] bmp)
    {
        LogManager.writeLog(debugLevel,"textUserDefinedCharacterDefine --enter,parameter:" + nFCharacter + "--" + nWidth+ "--" + nHeight+ "--" + nCount);
        // The bitmap array and sizes go to pos_command unchanged, with no lock taken here and no
        // check that nCount matches bmp.length.
        error_code = pos_command._textUserDefinedCharacterDefine(nFCharacter,nWidth,nHeight,nCount, bmp);
        LogManager.writeLog(debugLevel,"textUserDefinedCharacterDefine --out,error_code=" + error_code);
        return error_code;
    }


    /**
     *系统进纸
     * @param n：进纸行数，取值范围1-255
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int systemFeedLine( int n)
    {
        LogManager.writeLog(debugLevel,"systemFeedLine --enter,parameter:" + n);
        // Accepts 1 to 255 lines; 0 or 256 returns ERR_PARAM.
        if(n<=0 || n > 255)
        {
            return ERR_PARAM;
        }
        m_Lock.lock();
        // Sends n single-line feed commands in a loop rather than one multi-line command. For
        // example, n = 3 sends three feeds. A failure does not stop the loop, and error_code ends
        // up holding only the last feed's result.
        for(int i =0; i<n;i++)
        {
            error_code = pos_command._systemFeedLine();
        }
        m_Lock.unlock();
        LogManager.writeLog(debugLevel,"systemFeedLine --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *打开钱箱
     * @param nID：钱箱编号
     * @param nOnTime：开启时间
     * @param nOffTime：关闭时间
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int cashdrawerOpen(int nID, int nOnTime, int nOffTime)
    {
        LogManager.writeLog(debugLevel,"cashdrawerOpen --enter,parameter:" + nID + "--" + nOnTime + "--" + nOffTime);
        // Drawer number and pulse times pass through unchecked in a single command.
        error_code = pos_command._cashdrawerOpen(nID, nOnTime, nOffTime);
        LogManager.writeLog(debugLevel,"cashdrawerOpen --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *根据图片文件生成光栅位图
     * @param FilePath:图片文件路径
     * @param FileWidth:宽度
     * @param FileHeight:高度
     * @return 生成的位图
     */
    public Bitmap imageCreateRasterBitmap(String FilePath, int FileWidth, int FileHeight)
    {
        LogManager.writeLog(debugLevel,"createRasterBitmap --enter,parameter:" + FilePath + "--" + FileWidth+ "--" + FileHeight);
        Bitmap bitmap = null;
        // Returns whatever bitmap the command layer builds, possibly null. The exit log prints
        // error_code from an earlier call, since this method does not set it.
        bitmap = pos_command._createRasterBitmap(FilePath,FileWidth,FileHeight);
        LogManager.writeLog(debugLevel,"createRasterBitmap --out,error_code=" + error_code);
        return bitmap;
    }

    /**
     *设置系统的打印模式
     * @param mode:0 ——标准模式，1——页面模式
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int systemSelectPrintMode(int mode)
    {
        LogManager.writeLog(debugLevel,"systemSelectPrintMode --enter,parameter:" + mode);

        // Mode 0 is standard and 1 is page mode (PRINT_MODE constants). The page-mode methods
        // below assume the printer is already in page mode.
        error_code = pos_command._systemSelectPrintMode(mode);

        LogManager.writeLog(debugLevel,"systemSelectPrintMode --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *设定移动单位
     * @param x:x方向移动的单位
     * @param y:y方向移动的单位
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int systemSetMotionUnit(int x, int y)
    {
        LogManager.writeLog(debugLevel,"systemSetMotionUni --enter,parameter:" + x+ "--" + y);
        // Both motion units go in one pass-through command.
        error_code = pos_command._systemSetMotionUnit(x, y);
        LogManager.writeLog(debugLevel,"systemSetMotionUni --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *选择纸张类型
     * @param paperType:纸张类型 paperType = PaperTypeCoutinuous = 0(卷纸)，paperType = PaperTypeMarked = 1(黑标连续纸)，paperType = PaperTypeWhiteMarked= 2(间隙或打孔定位连续纸)
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int systemSelectPaperType(int paperType)
    {
        LogManager.writeLog(debugLevel,"systemSelectPaperType --enter,parameter:" + paperType);
        //set paper type
        error_code = pos_command._systemSelectPaperType(paperType);

        LogManager.writeLog(debugLevel,"systemSelectPaperType --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *切纸
     * @param cutMode：切纸模式，CutFullImmdediately(0)--全切立即切纸,CutPartImmdediately(1)--半切立即切纸,CutPartAfterFeed(66)--半切预走纸后切纸
     * @param paperType:切纸命令的第二个参数
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int systemCutPaper(int cutMode, int paperType)
    {
        LogManager.writeLog(debugLevel,"systemCutPaper --enter,parameter:" + cutMode + "--" + paperType);

        // Both values go to one command unchanged, including CutPartAfterFeed's 66.
        error_code = pos_command._systemCutPaper(cutMode,paperType);

        LogManager.writeLog(debugLevel,"systemCutPaper --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *将文件下载到打印机存储区中
     * @param      FilePath：文件的实际存放路径
     * @param      StoreSpace：存储区
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int systemDownloadFile(String FilePath, int StoreSpace)
    {
        LogManager.writeLog(debugLevel,"systemDownloadFile --enter");
        // The file path and storage area go to pos_command, which reads the file and sends it;
        // nothing is checked here.
        error_code = pos_command._systemDownloadFile(FilePath, StoreSpace);
        LogManager.writeLog(debugLevel,"systemDownloadFile --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *系统复位
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int systemReset()
    {
        LogManager.writeLog(debugLevel,"systemReset --enter");
        m_Lock.lock();
        // The close query is sent even if the reset fails, but a reset failure is returned in
        // preference to the result of _systemCloseQueryReturn.
        int iRet = pos_command._systemReset();
        // Both commands run under one lock hold, so no other command can slip between the reset
        // and the query that follows it.
        error_code = pos_command._systemCloseQueryReturn();
        if(iRet != POS_SUCCESS)
            error_code = iRet;
        m_Lock.unlock();
        LogManager.writeLog(debugLevel,"systemReset --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *实时查询打印机状态
     * @param byStatus：存放打印机状态的缓冲区
     * @param nMaxStatus：存放打印机状态的缓冲区长度
     * @param        pnRetStatus：打印机状态的长度
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int systemQueryStatus( byte[] byStatus, int nMaxStatus, int pnRetStatus )
    {
        LogManager.writeLog(debugLevel,"systemQueryStatus --enter");
        // The caller's buffer and sizes are forwarded unchanged. The return value is the command
        // status, not the printer status bytes.
        error_code = pos_command._systemQueryStatus(byStatus,nMaxStatus,pnRetStatus);
        LogManager.writeLog(debugLevel,"systemQueryStatus --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *标准模式，设置左侧起始位置
     * @param XLeft:起始位置
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int standardModeSetStartingPosition(int XLeft)
    {
        LogManager.writeLog(debugLevel,"standardModeSetStartingPosition---enter,parameter:"+XLeft);
        // The first argument is fixed at 0; the QR and page-mode start-position methods call the
        // same command the same way.
        error_code = pos_command._standardModeSetHorStartingPosition(0,XLeft);
        LogManager.writeLog(debugLevel,"standardModeSetStartingPosition---out,error_code = "+error_code);
        return error_code;
    }

    /**
     *标准模式，打印图片
     * @param bitmap：图片资源
     * @param nLeft: 打印的左侧位置
     * @param nTop: 打印的上方位置
     * @param nWidth：图片宽度，取值为0或64~65535
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int imageStandardModePrint( Bitmap bitmap, int nLeft, int nTop,int nWidth)
    {
        // Because && binds tighter than ||, this accepts 0 or 64 to 65535. For example, 32 and
        // 70000 are rejected while 0 and 64 pass. The check runs before the lock is taken.
        if (nWidth < 64 && nWidth !=0 || nWidth>65535)
            return ERR_PARAM;
        LogManager.writeLog(debugLevel,"imagePrint --enter,parameter:" + nLeft+ "--" + nTop+ "--" + nWidth);
        m_Lock.lock();
        Bitmap bmp_convert = null;
        // Converts the bitmap to the requested width. A null result means conversion failed and
        // becomes ERR_PROCESSING.
        bmp_convert = pos_command._imageInitWithUIImage(bitmap, nWidth);
        if(bmp_convert == null)
        {
            m_Lock.unlock();
            return ERR_PROCESSING;
        }
        error_code = pos_command._imageDownLoadAndPrint(bmp_convert, nLeft, nTop);
        // The converted bitmap is recycled as soon as the print command returns, so it must not be
        // kept or reused.
        bmp_convert.recycle();
        m_Lock.unlock();
        LogManager.writeLog(debugLevel,"imagePrint --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *标准模式，光栅方式打印图片
     * @param bitmap：图片资源
     * @param nWidth：图片宽度，取值为0或64~2040
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int imageStandardModeRasterPrint( Bitmap bitmap, int nWidth)
    {
        LogManager.writeLog(debugLevel,"imageStandardModeRasterPrint --enter,parameter:" + nWidth);
        // Same rule as imageStandardModePrint but capped at 2040, so 2041 is rejected while 2040
        // passes.
        if (nWidth < 64 && nWidth !=0 || nWidth>2040)
            return ERR_PARAM;
        m_Lock.lock();
        Bitmap bmp_convert = null;
        bmp_convert = pos_command._imageInitWithUIImage(bitmap, nWidth);
        if(bmp_convert == null)
        {
            m_Lock.unlock();
            return ERR_PROCESSING;
        }
        // Raster printing takes only the converted bitmap; unlike imageStandardModePrint, no
        // position is sent.
        error_code = pos_command._imageStandardModeRasterPrint(bmp_convert);
        bmp_convert.recycle();
        m_Lock.unlock();
        LogManager.writeLog(debugLevel,"imageStandardModeRasterPrint --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *下载到flash区
     */
    public int imageDownloadToPrinterFlash( int arraysnumber,Bitmap[] bitmap,int binaryLevel )
    {
        // Sized by arraysnumber, not by bitmap.length. Only the first arraysnumber entries of
        // bitmap are read.
        Bitmap[] bmp_convert=new Bitmap[arraysnumber];
        LogManager.writeLog(debugLevel,"imageDownloadToPrinterFlash --enter,parameter:" + arraysnumber + "--" + binaryLevel);

        m_Lock.lock();
        for(int i=0;i<arraysnumber;i++) {
            // binaryLevel is passed as the second argument of the conversion, the slot where the
            // print methods pass a width.
            bmp_convert[i] = pos_command._imageInitWithUIImage(bitmap[i], binaryLevel);
            if (bmp_convert[i] == null) {
                // On a failed conversion, only the bitmaps converted so far are recycled. For
                // example, with arraysnumber 3 and a null third result, entries 0 and 1 are
                // recycled before ERR_PROCESSING is returned.
                for(int j=0;j<i;j++){
                    bmp_convert[j].recycle();
                }
                m_Lock.unlock();
                return ERR_PROCESSING;
            }
        }

        // All converted bitmaps are sent in one download command, and all are then recycled
        // whatever the result.
        error_code = pos_command._imageDownloadToPrinterFlash(arraysnumber, bmp_convert);
        for(int i=0;i<arraysnumber;i++){
            bmp_convert[i].recycle();
        }
        m_Lock.unlock();
        LogManager.writeLog(debugLevel,"imageDownloadToPrinterFlash --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *下载到ram区
     */
    public int imageDownloadToPrinterRAM( int n,Bitmap bitmap,int binaryLevel )
    {
        LogManager.writeLog(debugLevel,"imageDownloadToPrinterRAM --enter,parameter:" + n + "--" + binaryLevel);
        m_Lock.lock();
        Bitmap bmp_convert = null;
        // One bitmap is converted with binaryLevel in the same argument slot as in the flash
        // download.
        bmp_convert = pos_command._imageInitWithUIImage(bitmap, binaryLevel);
        if(bmp_convert == null)
        {
            m_Lock.unlock();
            return ERR_PROCESSING;
        }

        // Slot n is passed after the bitmap, the reverse of the order used by the flash download.
        error_code = pos_command._imageDownloadToPrinterRAM(bmp_convert,n);
        bmp_convert.recycle();
        m_Lock.unlock();
        LogManager.writeLog(debugLevel,"imageDownloadToPrinterRAM --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *打印flash
     */
    public int imageFlashPrint( int n ,int mode)
    {
        LogManager.writeLog(debugLevel,"imageFlashPrint --enter,parameter:" + n + "--" + mode);

        // Prints image n from flash with the given mode; downloads to flash come from
        // imageDownloadToPrinterFlash.
        error_code = pos_command._imageFlashPrint(n,mode);

        LogManager.writeLog(debugLevel,"imageFlashPrint --out,error_code=" + error_code);
        return error_code;
    }

    /**
     *打印ram区
     */
    public int imageRAMPrint( int n ,int mode)
    {
        LogManager.writeLog(debugLevel,"imageRAMPrint --enter,parameter:" + n + "--" + mode);
        // The RAM counterpart of imageFlashPrint, for images stored by imageDownloadToPrinterRAM.
        error_code = pos_command._imageRAMPrint(n,mode);

        LogManager.writeLog(debugLevel,"imageRAMPrint --out,error_code=" + error_code);
        return error_code;
    }

    /**
     * 页面模式，清除缓存
     */
    public int pageModeClearBuffer()
    {
        // Single command with no logging; the result is stored in error_code.
        error_code = pos_command._pageModeClearBuffer();
        return error_code;
    }

    /**
     * 页面模式，走纸打印
     */

    public int pageModePrint()
    {
        LogManager.writeLog(debugLevel,"pageModePrint---enter");
        // Prints the buffered page; the area and start position come from the two page-mode
        // setters below.
        error_code = pos_command._pageModePrint();
        LogManager.writeLog(debugLevel,"pageModePrint---out,error_code = "+error_code);
        return error_code;
    }
    /**
     *页面模式，设置打印区域
     * @param X：打印区域的X坐标
     * @param Y:    打印区域的Y坐标
     * @param Height：打印区域的高度
     * @param Width：打印区域的宽度
     * @param Direction：打印方向，取值范围0~3
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int pageModeSetPrintArea(int X,int Y, int Height, int Width,int Direction)
    {
        LogManager.writeLog(debugLevel,"pageModeSetPrintArea---enter,parameter:" + X + "--" + Y+ "--" + Height+ "--" + Width+ "--" + Direction);
        // Each coordinate and size must fit in 0 to 65535, and Direction in 0 to 3. For example,
        // Width 70000 or Direction 4 returns ERR_PARAM before anything is sent.
        if(X< 0 || X> 65535 || Y<0 || Y>65535 ||Height<0||Height>65535||Width<0||Width>65535||Direction<0||Direction>3)
        {
            return ERR_PARAM;
        }

        m_Lock.lock();

        // The area is sent before the direction. If the area fails, the direction command is
        // skipped.
        error_code = pos_command._pageModeSetPrintArea(X,Y,Height,Width);
        if(error_code != POS_SUCCESS)
        {
            m_Lock.unlock();
            LogManager.writeLog(debugLevel,"pageModeSetPrintArea---out,error_code = "+error_code);
            return error_code;
        }

        // Direction is sent under the same lock hold, and its result becomes the method's result.
        error_code = pos_command._pageModeSetPrintDirection(Direction);

        m_Lock.unlock();
        LogManager.writeLog(debugLevel,"pageModeSetPrintArea---out,error_code = "+error_code);
        return error_code;
    }

    /**
     *页面模式下，设置打印文本的起始位置
     * @param X：在Page中文本的横向起始位置
     * @param Y：在Page中文本的纵向起始位置
     * @return  1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int pageModeSetStartingPosition(int X,int Y)
    {
        LogManager.writeLog(debugLevel,"pageModeSetStartingPosition---enter,parameter:"+X+ "--" + Y);
        m_Lock.lock();

        // The horizontal position uses the standard-mode command and the vertical one uses a
        // page-mode command. Both run under one lock hold, and the second is skipped if the first
        // fails.
        error_code = pos_command._standardModeSetHorStartingPosition(0,X);
        if(error_code != POS_SUCCESS)
        {
            m_Lock.unlock();
            return error_code;
        }
        error_code = pos_command._pageModeSetVerStartingPosition(0,Y);

        m_Lock.unlock();
        LogManager.writeLog(debugLevel,"pageModeSetStartingPosition---out,error_code = "+error_code);
        return error_code;
    }


    /**
     *标准模式下设置打印格式
     * @param Left：左边距，取值范围0~65535
     * @param PrintAreaWidth：设置打印区域宽度，取值范围0~65535
     * @return 1000 执行成功  1001 执行失败    1002 参数错误
     */
    public int standardModeSetPrintAreaWidth(int Left, int PrintAreaWidth)
    {
        LogManager.writeLog(debugLevel,"standardModeSetPrintAreaWidth---enter,parameter:"+Left+ "--" + PrintAreaWidth);
        // Both values must fit in 0 to 65535; negative values are rejected before the lock is
        // taken.
        if(Left< 0 || Left >65535 || PrintAreaWidth < 0|| PrintAreaWidth > 65535)
        {
            return ERR_PARAM;
        }

        m_Lock.lock();

        // The left margin is sent before the area width. If the margin fails, the width is not
        // sent.
        error_code = pos_command._standardModeSeLeftMargin(Left);
        if(error_code != POS_SUCCESS)
        {
            m_Lock.unlock();
            return error_code;
        }

        error_code = pos_command._standardModeSetPrintAreaWidth(PrintAreaWidth);

        m_Lock.unlock();
        LogManager.writeLog(debugLevel,"standardModeSetPrintAreaWidth---out,error_code = "+error_code);
        return error_code;
    }

    /**
     *初始化通信数据记录功能
     * @param MODE:0 ——不记录，1——记录
     * @param strPath：记录文件存放路径
     * @return 1000 执行成功
     */
    public int recordCommunicationData(Context con, int MODE, String strPath)
    {
        // Only MODE 1 initialises data recording. Any other value returns success without doing
        // anything, as LogTrace does for its own log.
        if(MODE==1){
            RecordData.init(con,strPath);
        }
        return POS_SUCCESS;
    }



}
