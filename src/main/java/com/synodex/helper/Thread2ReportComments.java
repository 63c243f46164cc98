/*
 * Background thread that reports a comment by sending an HTTP request to a given URL and then
 * shows a short toast saying whether it succeeded. run passes the string "null" as the file path,
 * so sendFile2Server issues a GET; with a real path it would POST that file as a binary entity.
 * checkNet is consulted first, and with no active network no request is made and the result is
 * false. The toast is posted through the handler supplied to the constructor.
 */
package com.synodex.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import com.synodex.basic.Config;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Thread2ReportComments extends Thread{
	
	private Context context;
	private String url;
	private Handler handler;
	public Thread2ReportComments(Context context,
			String url,Handler handler){
		this.context=context;
		this.url=url;
		this.handler=handler;
	}
	@Override
	public void run() {
		// The string "null", not a null reference, is what selects the GET branch below.
		final boolean sent = sendFile2Server(context, url, "null", 0);
		// The toast must be shown on the main thread, hence the post. It tells whether
		// sendFile2Server succeeded.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(context, sent ? "评论发送成功" : "评论发送失败",Toast.LENGTH_SHORT).show();
			}
		});
	}
	 /**
     * 
     * 上传数据
     * @param context
     *                  上下文
     * @param url
     *                   上传地址
     * @param filePath
     *                  上传文件路径
     * @param point
     *                     未使用
     * @return true 上传完全成功   false 上传失败   
     */
    public boolean sendFile2Server(Context context, String url, String filePath,int point)
    {
        boolean flag = false;// 标志:判断上传文件是否成功
        HttpResponse response = null;
        /*
         *  无网络环境: return false
         */
        if(checkNet(context)!=Config.NoNetwork){
        /*
         *  有网络环境
         */
        //1.创建新的请求对象
        HttpPost post = new HttpPost(url);
        
        // A real path attaches the file to the POST body.
        if(filePath!=null){
        	if(!filePath.equals("null")){
            File file = new File(filePath);
            // A path to a file that does not exist counts as success and nothing is sent.
            if (!file.exists())
            {
            	return true;
            }
            FileEntity fileEntity = new FileEntity(file, "binary/octet-stream");
              post.setEntity(fileEntity);
            }
        }
        
        try
        {
            //2.创建请求参数
            HttpParams httpParameters = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            int timeoutConnection = 30000;
            // Connecting may take up to 30 seconds and each socket read up to 20 seconds.
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            //3.创建客户端对象，并发送请求
            //3.1创建Apache Httpclient
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            
            if(!filePath.equals("null")){
            	response = httpclient.execute(post);
           	}else{
           		response = httpclient.execute(new HttpGet(url));
           	}

            // Only status 200 counts as success; any other code, or any exception caught below,
            // leaves flag false.
            if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
            {
                flag = true;
            }
            httpclient.getConnectionManager().shutdown();
        }
        catch (ClientProtocolException e)
        {
        }
        catch (IOException e)
        {
        }
        catch (IllegalStateException e)
        {
        }
        catch (Exception e)
        {
        }
        }
        return flag;
    }
    

    /**
     * 
     * 设备联网状态检测
     * @param context
     *                  上下文
     * @return  -1 没有联网    0 移动联网    1 wifi联网
     */
    public int checkNet(Context context)
    {
    	// Starts as Config.NoNetwork and becomes the active network's type only if one exists and
    	// is available; sendFile2Server compares against Config.NoNetwork alone, so any network
    	// type allows the request.
    	int netStat=Config.NoNetwork;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        
        if (net != null && net.isAvailable()) 
        {
            netStat=net.getType();
        }
        return netStat;
    }
    

}
