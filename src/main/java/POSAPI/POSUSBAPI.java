/*
 * Drives a USB-attached device through Android's USB host API. The constructor and OpenDevice pick
 * a device by vendor ID, or by vendor and product ID, ask the user for permission through a
 * broadcast PendingIntent, and open a UsbDeviceConnection. ReadBuffer and WriteBuffer then run
 * bulk transfers on interface 0 of the opened device, reading from endpoint 2 (or 1) and writing
 * to endpoint 0. The fields device, des_dev, connection and request_flag carry state between
 * calls, so reads and writes do nothing until OpenDevice has succeeded. CloseDevice releases the
 * connection and the permission receiver.
 */
package POSAPI;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class POSUSBAPI extends POSInterfaceAPI{

     private static final String LOG_TAG = "SNBC_POS";


    /**
     * Status codes returned by the open and close methods; reads and writes return byte counts
     * instead.
     */
    public static final int ERR_PROCESSING = 1001;
    public static final int POS_SUCCESS = 1000;
    /**
     * Largest single bulk transfer WriteBuffer sends; longer writes are split into chunks of this
     * size.
     */
    public static final int WRITEBYTEMAX = 4096;
    

    private Context mActivity;
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private PendingIntent mPermissionIntent;
    private boolean mPermissionRequestPending;
    public UsbManager mUsbManager;
    public UsbAccessory mAccessory;
    ParcelFileDescriptor mFileDescriptor;
    FileInputStream mInputStream;
    FileOutputStream mOutputStream;
    /**
     * device is the candidate found by a scan or delivered by the permission broadcast, and
     * des_dev is the device actually opened. request_flag allows one permission request until a
     * failed open sets it back to true.
     */
    private UsbDevice device = null;
    private UsbDevice des_dev = null;
    private UsbDeviceConnection connection=null;
    private boolean request_flag = true;

    /**
     * Scans only once, at construction; if no matching device is attached yet, the no-argument
     * OpenDevice scans again.
     */
    public  POSUSBAPI(Context activity){
        mActivity = activity;
        mUsbManager =(UsbManager) mActivity.getSystemService(Context.USB_SERVICE) ;
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            while(deviceIterator.hasNext()){
                UsbDevice next = deviceIterator.next();
                // stop at the first device of a supported vendor
                if (next.getVendorId()==0x154F || next.getVendorId()==0x03F0) {
                    device = next;
                    break;
                }

        }        
    }

    /**
     * Always reports POS_SUCCESS; with no open connection it only unregisters the receiver.
     */
    public int CloseDevice() {
        Context activity =mActivity;
        if (connection!=null) {
            connection.close();
            connection=null;
        }
        try {
            activity.unregisterReceiver(mUsbReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    return POS_SUCCESS; 
    }
   public int OpenDevice(){
    // Rescans only when no device is cached, request_flag is set and nothing has been opened yet,
    // so a device found earlier is reused without a new lookup.
    if (device==null && request_flag && des_dev==null) {
     	mUsbManager =(UsbManager) mActivity.getSystemService(Context.USB_SERVICE) ;
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            while(deviceIterator.hasNext()){
                UsbDevice next = deviceIterator.next();
                if (next.getVendorId()==0x154F || next.getVendorId()==0x03F0) {
                    device = next;
                    break;
                }

        }
            if (device==null)
                return ERR_PROCESSING;
    }

      Context activity =mActivity;

      // The receiver is registered on every call, and CloseDevice unregisters it whether or not a
      // connection is open.
      mPermissionIntent = PendingIntent.getBroadcast(activity, 0, new Intent(ACTION_USB_PERMISSION), 0);
      IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
      activity.registerReceiver(mUsbReceiver, filter);

      // Permission is requested once per cycle: request_flag turns false here and only a failed
      // open turns it back on, so repeated calls reuse des_dev without asking again.
      if (request_flag && device!=null) {
	      des_dev=device;
          mUsbManager.requestPermission(device, mPermissionIntent);
          request_flag=false;
    	}
      if (des_dev==null)
    	{
          request_flag=true;
          return ERR_PROCESSING;
    	}
      // When openDevice gives null, clearing des_dev and request_flag makes the next call scan and
      // request permission again.
      connection = mUsbManager.openDevice(des_dev);
      if (connection==null)
      {
    	  request_flag=true;
    	  des_dev=null;
    	  return ERR_PROCESSING;
      }
    return POS_SUCCESS; 

    }


   /**
    * Rescans on every call and requests permission each time a match is found, since request_flag
    * is not consulted here.
    */
   public int OpenDevice(int vendorid,int productid){

       	mUsbManager =(UsbManager) mActivity.getSystemService(Context.USB_SERVICE) ;
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        // flag records a match in this scan, because device may still hold a device from an
        // earlier call.
        int flag=0;
            while(deviceIterator.hasNext()){
                UsbDevice next = deviceIterator.next();
                if (next.getVendorId()==vendorid && next.getProductId()==productid){
                    device = next;
                    flag=1;
                    break;
                }

        }
            if ((device==null) || (flag==0))
                return ERR_PROCESSING;

      Context activity =mActivity;

      mPermissionIntent = PendingIntent.getBroadcast(activity, 0, new Intent(ACTION_USB_PERMISSION), 0);
      IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
      activity.registerReceiver(mUsbReceiver, filter);

      if (flag!=0 && device!=null) {
	      des_dev=device;
          mUsbManager.requestPermission(device, mPermissionIntent);
    	}
      if (des_dev==null)
    	{
          return ERR_PROCESSING;
    	}
      connection = mUsbManager.openDevice(des_dev);
      if (connection==null)
      {
    	  des_dev=null;
    	  return ERR_PROCESSING;
      }
    return POS_SUCCESS; 

    }


    
    /**
     * Listens for the permission broadcast and stores the device it names in device.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                	UsbDevice accessory = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    device=accessory;
                    intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    mPermissionRequestPending = false;
                }
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                UsbAccessory accessory = (UsbAccessory) intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                if (accessory != null && accessory.equals(mAccessory)) {
                }
            }
        }
    };

   /**
    * Reads from endpoint 2 of interface 0 into a scratch array the size of readBuffer, then copies
    * the received bytes into readBuffer starting at offset_point. Returns 0 without an open
    * connection, or when the transfer gives 0 or a negative result. offset_point plus the received
    * count must fit in readBuffer.
    */
   public int ReadBuffer(byte[] readBuffer, int offset_point, int readCount, int timeout){
	   int releng=0,i;
	   if(des_dev!=null && connection!=null) {	 			
        UsbInterface intf = des_dev.getInterface(0);
        UsbEndpoint endpoint = intf.getEndpoint(2);
        connection.claimInterface(intf, true);
        byte []bt=new byte[readBuffer.length];
        int tmp=0;
        // only the result of the third transfer is kept
        tmp = connection.bulkTransfer(endpoint, bt, readCount, timeout);
        tmp = connection.bulkTransfer(endpoint, bt, readCount, timeout);
        releng = connection.bulkTransfer(endpoint, bt, readCount, timeout);
        if (releng>0) {
        // Example: offset_point 10 and 5 bytes received fill readBuffer[10..14] from bt[0..4].
        for (i = offset_point; i < offset_point + releng; i++) {
          readBuffer[i] = bt[i - offset_point];
        }
        }
        else
          releng=0;

	   }
       return releng;
      }
   /**
    * Works like the other ReadBuffer but reads from the endpoint the caller chooses; only 1 and 2
    * are accepted, and anything else returns 0.
    */
   public int ReadBuffer(byte[] readBuffer, int offset_point, int readCount, int timeout,int inedpoint){
	   int releng=0,i;
	   if(des_dev!=null &&(connection!=null && inedpoint>0 && inedpoint<3)) {	 			
        UsbInterface intf = des_dev.getInterface(0);
        UsbEndpoint endpoint = intf.getEndpoint(inedpoint);
        connection.claimInterface(intf, true);
        byte []bt=new byte[readBuffer.length];
        int tmp=0;
        // Endpoint 1 is read once; endpoint 2 is read twice and only the second result is kept.
        if (inedpoint==1)
   	         releng = connection.bulkTransfer(endpoint, bt, readCount, timeout);
        else
        {
          tmp = connection.bulkTransfer(endpoint, bt, readCount, timeout);
         releng = connection.bulkTransfer(endpoint, bt, readCount, timeout);
        }
        if (releng>0) {
        for (i = offset_point; i < offset_point + releng; i++) {
          readBuffer[i] = bt[i - offset_point];
        }
        }
        else
          releng=0;

	   }
       return releng;
      }

   /**
    * Copies order_count bytes from orders at offset and sends them on endpoint 0. Returns the full
    * count on success, the size of the whole chunks sent before a failure or timeout, or 0 on bad
    * arguments, no connection or a failed single transfer.
    */
   public int WriteBuffer(byte[] orders, int offset, int order_count, int timeout) {
	  	if( orders == null || order_count <= 0 || offset < 0 || (des_dev==null) || (connection==null)){
        		return 0;
        	}
	   int i, count = 0, leng = 0, yushu = 0;
       UsbInterface intf = des_dev.getInterface(0);
       UsbEndpoint endpoint = intf.getEndpoint(0);
       connection.claimInterface(intf, true);
        // Deadline for the chunked path. It is checked only before each whole chunk, so one slow
        // transfer can still run past it by up to its own timeout.
        long timeSp = System.currentTimeMillis() + timeout;
        
        byte []wtemp_100;
		byte []wtemp;
		wtemp = new byte[order_count];
		Arrays.fill(wtemp, (byte)0x00);
        // Also rejects a range that runs past the end of orders, e.g. offset 100 and order_count
        // 50 in a 120-byte array.
        if( (offset + order_count) > orders.length ) {
        		return 0;
        } else {
        		System.arraycopy(orders, offset, wtemp, 0, order_count);
        }
        		
       if( wtemp.length > WRITEBYTEMAX ){
			wtemp_100 = new byte[WRITEBYTEMAX];
			Arrays.fill(wtemp_100, (byte)0x00);
			// Example: 10000 bytes give count 2 and yushu 1808, so two 4096-byte transfers are
			// followed by one of 1808; if the second chunk fails, 4096 is returned.
			count  = wtemp.length / WRITEBYTEMAX;
			yushu = wtemp.length % WRITEBYTEMAX;
			for (i = 0; i < count; i++){
				if( System.currentTimeMillis() > timeSp ){
					return i*WRITEBYTEMAX;
				}
				
				System.arraycopy(wtemp, (i* WRITEBYTEMAX) + 0, wtemp_100, 0, WRITEBYTEMAX);
				leng = connection.bulkTransfer(endpoint, wtemp_100, wtemp_100.length, timeout);
				if( leng  != WRITEBYTEMAX  ){
					return i*WRITEBYTEMAX;
				}
			}
			
			if( yushu != 0 ){
				wtemp_100 = new byte[yushu];
				// The loop body is only the copy on the next line; the remainder is sent once
				// after the loop.
				for (i = 0; i < yushu; i++)
					wtemp_100[i] = wtemp[(count*WRITEBYTEMAX) +i];
					leng = connection.bulkTransfer(endpoint, wtemp_100, wtemp_100.length, timeout);
					if( leng  != yushu  ){
						return count*WRITEBYTEMAX;
					}
			} 
			// All chunks went out, so the full requested count is reported.
			leng = order_count;
       }else{  		
    	   		// Up to 4096 bytes go in one transfer; a short or failed transfer counts as
    	   		// nothing written.
    	   		leng = connection.bulkTransfer(endpoint, wtemp, wtemp.length, timeout);
    	   		if( leng  != wtemp.length  ){
    	   			return 0;
    	   		} 
         
       }       
       return leng;
     }
   
    /**
     * Renders bytes as space-prefixed two-digit lowercase hex, e.g. {0x0A, (byte)0xFF} gives " 0a
     * ff". Masking with 0xFF keeps negative bytes from turning into eight hex digits. An empty
     * array gives an empty string.
     */
    public String byte2hex(byte[] b) {   
        String hs = ""; 
        String tmp = ""; 
        for (int n = 0; n < b.length; n++) { 
         tmp=(Integer.toHexString(b[n]&0xFF)); 
         if (tmp.length() == 1)
                tmp = "0" + tmp; 
         hs = hs + " " + tmp;  
        }  
        return hs; 
       }   

 


}
