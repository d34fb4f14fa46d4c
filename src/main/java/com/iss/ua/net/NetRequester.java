/*
 * Sends HTTP POST and GET requests and returns the response body as a string, taken from one of
 * three sources in turn: a debug stub when NetIntfDebugManager is debugging the URL, an unexpired
 * entry from NetCacheManager, or the network. Each network call builds a fresh client, stores it
 * and its request in the shared fields, and releases both through closeConnection in a finally
 * block. Because post and get are synchronized, one call per instance runs at a time. HTTPS URLs
 * get an SslHttpClient that accepts only servers validating against one bundled certificate, and a
 * POST response of type PDF is saved to a file and returned as JSON.
 */
package com.iss.ua.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.component.netintfdebug.NetIntfDebugManager;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.file.FileOpener;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.network.ResourceUtils;
import com.iss.ua.net.cache.NetCacheManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetRequester
{
	
	/**
	 * Read timeout of 60 s, applied as "http.socket.timeout" to every client that createHttpClient
	 * builds.
	 */
	final static int SOCKET_TIMEOUT_MS = 60000;
	  /**
	   * Connection timeout in milliseconds.
	   */
	final static int CONNECT_TIMEOUT_MS = 20000;
    /**
     * Matched with contains, so a Content-Type such as "application/pdf; charset=..." also selects
     * the file-saving branch.
     */
    final static String PDF_MIME_TYPE = "application/pdf";
    /**
     * Suffix for saved PDF names, which are the current millisecond count plus this, e.g.
     * 123456789.pdf.
     */
    public static final String PDF_SUFFIX = ".pdf";

	/**
	 * Hold only the latest call's request and client, so closeConnection can abort and shut them
	 * down; each post or get overwrites them.
	 */
	HttpRequestBase request;
	HttpClient client;
	/**
	 * Left null by the no-arg constructor, yet HTTPS requests (certificate loading) and PDF
	 * responses (FileOpener.getSaveFile) dereference it, so those paths need the Context
	 * constructor.
	 */
	Context context;
	
	protected String logTag = NetRequester.class.getSimpleName();
    
    public NetRequester()
    {
    }
    
    public NetRequester(Context c){
    	this();
    	
    	context = c;
    }
    
    /**
     * Passes justCache as false, so an unexpired cached response is returned before any request is
     * sent.
     */
    public String post(String url, String jsonContent,
        HashMap<String, String> headers) throws Exception
    {
        return post(url, jsonContent, headers, false);
    }
    
    /**
	 * 发送http post请求
     *
     * @param url      请求url
     * @param jsonContent 请求体
     * @param headers  请求header数据
     * @param justCache 为true时不读取缓存，直接发起请求
     */
    public synchronized String post(String url, String jsonContent,
                                    HashMap<String, String> headers, boolean justCache)
            throws Exception
    {
        // Stays null if the PDF branch finds no content stream, so callers can get a null result
        // on status 200.
        String result = null;

        // A debug response skips the cache, the network and logging, and it is not written to the
        // cache.
        if(NetIntfDebugManager.isDebugEnabled()
                && NetIntfDebugManager.isUrlDebugging(url))
        {
            result = NetIntfDebugManager.getDebugJsonByBody(url, jsonContent);
        }
        else
        {
            try
            {
                Logger.info(logTag, new String[]{"post request url=", url, "; body=",
                        jsonContent});
                
                if(!justCache)
                {
                	// Cache key is the URL plus the exact body string; a body that differs by even
                	// one space misses.
                	result = NetCacheManager.getInstance().getCache(url,
                            jsonContent);

                    if(result != null)
                    {
                        Logger.info(logTag, new String[] { "post response url=",
                        url, "; 采用缓存数据， body=", result });

                        // 当有缓存可用的时候，就不再发起http请求获取数据了
                        return result;
                    }
                }

                // A new client per call means no connection is reused between calls; the finally
                // block shuts this one down.
                client = createHttpClient(url);
                HttpPost httpPost = new HttpPost(url);
                request = httpPost;

                StringEntity s = new StringEntity(jsonContent, HTTP.UTF_8);
                httpPost.setEntity(s);

                if(headers != null)
                {
                    Set<Map.Entry<String, String>> set = headers.entrySet();
                    // setHeader replaces any header of the same name, so each key yields one
                    // value; HashMap gives no fixed order.
                    for(Map.Entry<String, String> item : set)
                    {
                        request.setHeader(item.getKey(), item.getValue());
                    }
                }

                // Taken before execute, so the cached request time marks when the call began, not
                // when it ended.
                long reqTime = System.currentTimeMillis();

                // 执行POST
                HttpResponse response = client.execute(request);

                int statusCode = response.getStatusLine().getStatusCode();
                Logger.debug(new String[] { "statusCode=", statusCode
                        + ">>>>>>>>>>>>>>" });
                // Only exactly 200 counts as success; 201, 204, redirects and errors all reach the
                // exception below, and the finally block still closes the connection.
                if(statusCode == 200)
                {

                    // 获取返回数据
                    InputStream is = response.getEntity().getContent();
                    Header contentType = response.getEntity().getContentType();

                    if(contentType != null
                            && !TextUtils.isEmpty(contentType.getValue())
                            && contentType.getValue().contains(PDF_MIME_TYPE))
                    {
                        String path = "";
                        FileOutputStream fos = null;
                        
                        if(is != null)
                        {
                        	// 生成保存的文件名
                            String fileName = System.currentTimeMillis() + PDF_SUFFIX;
                            // If this throws, fos is still null, and the exception leaves post
                            // after closeConnection runs.
                            File file = FileOpener.getSaveFile(context, fileName);
                            
                        	// 如果当前返回的消息体是PDF文件，则转存到文件中，然后构造一个ResultEntity对象返回
                        	path = file.getAbsolutePath();
                            fos = new FileOutputStream(file);

                            // On a read failure the file stream is closed before the exception is
                            // rethrown; the partial file stays where getSaveFile put it.
                            try
                            {
                                byte[] buf = new byte[1024];
                                int len = 0;
                                while ((len = is.read(buf)) != -1)
                                {
	                                fos.write(buf, 0 ,len);
                                }
                            }
                            catch (IOException e)
                            {
                                fos.close();
                                throw e;
                            }
                        }
                        
                        // fos is null only when the entity had no stream, and then nothing is
                        // returned for the PDF.
                        if(fos != null)
                        {
                        	try
                        	{
                        	    fos.flush();
                        	}
                        	finally
                        	{
                        	    fos.close();
                        	}

                            // The PDF is handed back as the JSON form of a ResultEntity carrying
                            // the local path and SUCCESS tag, so callers still parse one string;
                            // this result is not cached.
                            ResultEntity rt = new ResultEntity();
                            rt.pdfLocalPath = path;
                            rt.returnTag = ResultEntity.ResultCodes.SUCCESS;
                            result = JSON.toJSONString(rt);
                            
                            Logger.info(logTag, new String[] { 
                                    "custom response url=", url,
                                    "; body=", result });
                        }
                    }
                    else
                    {

                        // The whole body is buffered in memory and decoded as UTF-8 whatever
                        // charset the server declares.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buf)) != -1)
                        {
                            baos.write(buf, 0, len);
                        }

                        result = new String(baos.toByteArray(), HTTP.UTF_8);

                        Logger.info(logTag, new String[] { "post response url=",
                                url, "; body=", result });
                        
                        // 缓存这次请求
                        NetCacheManager.getInstance().putCache(url,
                                jsonContent, reqTime,
                                result, System.currentTimeMillis());
                    }
                }
                else
                {
                    throw new Exception("http响应不成功，响应码为：" + statusCode);
                }
            }
            finally
            {
                // Runs on success, on exception and after the early cached return, in which case
                // request and client still hold the previous call's objects.
                closeConnection();
            }
        }

        return result;
    }

	/**
	 * 发送http get请求
	 * @param url 请求url
	 */
	public String get(String url, HashMap<String, String> headers) throws Exception
	{
        // Passes justCache as false, so an unexpired cached response is returned before any
        // request is sent.
        return get(url, headers, false);
	}

	/**
     * 发送http get请求
     *
     * @param url 请求url
     * @param headers 请求header数据
     * @param justCache 为true时不读取缓存，直接发起请求
     */
    public synchronized String get(String url, HashMap<String, String> headers, boolean justCache)
            throws Exception
    {
        // The debug check uses the URL with stripQuery applied, while the debug lookup gets the
        // full URL and the query string from getQueryString.
        String path = NetIntfDebugManager.stripQuery(url);
        String query = NetIntfDebugManager.getQueryString(url);
        String result = null;
        if(NetIntfDebugManager.isDebugEnabled()
                && NetIntfDebugManager.isUrlDebugging(path))
        {
            result = NetIntfDebugManager.getDebugJsonByUrlParams(url, query);
        }
        else
        {
            try
            {
                Logger.info(logTag, new String[] { "get request url=", url });

                if(!justCache)
                {
                    // With req null, CacheDao.query adds no req condition, so any row whose URL
                    // equals this full URL, query string included, matches, newest response first.
                    result = NetCacheManager.getInstance().getCache(
                            url, null);

                    if(result != null)
                    {
                        Logger.info(logTag, new String[] { "post response url=",
                                url, "; 采用缓存数据， body=", result });

                        // 当有缓存可用的时候，就不再发起http请求获取数据了
                        return result;
                    }
                }

                client = createHttpClient(url);
                request = new HttpGet(url);

                if(headers != null)
                {
                    Set<Map.Entry<String, String>> set = headers.entrySet();
                    for(Map.Entry<String, String> item : set)
                    {
                        request.setHeader(item.getKey(), item.getValue());
                    }
                }

                long reqTime = System.currentTimeMillis();
                // 执行Get
                HttpResponse response = client.execute(request);
                int statusCode = response.getStatusLine().getStatusCode();

                if(statusCode == 200)
                {
                    // 获取返回数据
                    result = EntityUtils.toString(response.getEntity(),
                            HTTP.UTF_8);

                    Logger.info(logTag, new String[] { "get response url=", url,
                            "; body=", result });

                    // 成功之后，就放在缓存
                    NetCacheManager.getInstance().putCache(url, null,
                    		reqTime, result, System.currentTimeMillis());
                }
                else
                {
                    throw new Exception("http响应不成功，响应码为：" + statusCode);
                }

            }
            finally
            {
                closeConnection();
            }
        }

        return result;
    }
    
    
    HttpClient createHttpClient(String url)
    {
    	HttpClient c;
    	
    	if (url.startsWith("https://"))
        {
        	c = new SslHttpClient(context);
        }
        else
        {
        	c = new DefaultHttpClient();
        }
        
        // 设置超时
		c.getParams().setIntParameter("http.socket.timeout", SOCKET_TIMEOUT_MS);
	    // 20 s to connect and 60 s between reads; these params are set before execute, so they
	    // apply to the first request.
	    c.getParams().setIntParameter("http.connection.timeout", CONNECT_TIMEOUT_MS);
	    
	    return c;
    }
    
    /**
	 * 关闭http连接
     */
    public void closeConnection()
    {
        try
        {
            // 关闭请求
            if(request != null)
            {
                request.abort();
            }

            // 关闭链接
            if(client != null)
            {
                client.getConnectionManager().shutdown();
            }
        }
        catch (Exception e)
        {
            Logger.error(logTag, e, "关闭http请求发生异常。");
        }
    }

    /**
     * The context field is set after the superclass constructor runs; AbstractHttpClient creates
     * its connection manager lazily on first use, so createClientConnectionManager sees the field
     * already set.
     */
    class SslHttpClient extends DefaultHttpClient
    {
        final Context context;

        public SslHttpClient(Context context)
        {
            this.context = context;
        }

        /**
         * Builds a trust store holding one X.509 certificate read from a bundled raw resource, so
         * server chains must validate against that certificate. It returns null after logging if
         * any step fails.
         */
        protected SSLSocketFactory createCaSocketFactory()
        {
            try
            {
                // 读取证书
                CertificateFactory cf = CertificateFactory
                        .getInstance("X.509");

                InputStream caInput = context.getResources().openRawResource(ResourceUtils.getRawId(context,
                        "ua_isoftstone"));

                Certificate ca = null;
                try
                {
                    ca = cf.generateCertificate(caInput);

                    Logger.debug(logTag,
                            new String[] { "ca="
                                    + ((X509Certificate) ca).getSubjectDN() });
                }
                finally
                {
                    // Closed in finally so the resource stream is released even if parsing the
                    // certificate throws.
                    caInput.close();
                }

                String keyStoreType = KeyStore.getDefaultType();

                KeyStore keyStore = KeyStore.getInstance(keyStoreType);

                // Loading with null input gives an empty, initialized key store;
                // setCertificateEntry would throw on a store that was never loaded.
                keyStore.load(null, null);

                keyStore.setCertificateEntry("ca", ca);

                SSLSocketFactory socketFactory = new SSLSocketFactory(keyStore);
                // Strict verification requires the server certificate's host name to match the
                // requested host.
                socketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                return socketFactory;
            }
            catch (Exception e)
            {
                Logger.error(logTag, e, e.getMessage());
            }

            return null;
        }

        protected SSLSocketFactory createTrustAllSocketFactory()
        {
            SSLSocketFactory socketFactory = null;
            try
            {
                TrustAllSocketFactory trustAllSocketFactory = new TrustAllSocketFactory(
                        null);
                socketFactory = trustAllSocketFactory;
            }
            catch (Exception e)
            {
                Logger.error(logTag, e, e.getMessage());
            }
            return socketFactory;
        }

        @Override
        protected ClientConnectionManager createClientConnectionManager()
        {
            // Port 80 for plain HTTP and 443 for HTTPS. SingleClientConnManager holds one
            // connection at a time, which matches the one request each client sends.
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https",
                    createCaSocketFactory(), 443)); // 使用内置的CA证书校验服务器证书
            return new SingleClientConnManager(getParams(), registry);
        }

        private class TrustAllSocketFactory extends SSLSocketFactory
        {

            SSLContext sslContext = SSLContext.getInstance("TLS");

            public TrustAllSocketFactory(KeyStore truststore)
                    throws NoSuchAlgorithmException, KeyManagementException,
                    KeyStoreException, UnrecoverableKeyException
            {
                super(truststore);
                TrustManager tm = new X509TrustManager()
                {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain,
                            String authType)
                    {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain,
                            String authType)
                    {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers()
                    {
                        return null;
                    }
                };
                sslContext.init(null, new TrustManager[] { tm }, null);
            }

            @Override
            public Socket createSocket() throws IOException
            {
                return sslContext.getSocketFactory().createSocket();
            }

            @Override
            public Socket createSocket(Socket socket, String host, int port,
                    boolean autoClose) throws IOException
            {
                return sslContext.getSocketFactory().createSocket(socket, host,
                        port, autoClose);
            }
        }
    }
}
