/*
 * Starts the download service for a URL and gives it a Messenger built on the caller's Handler, so
 * the service can send messages back to that Handler while it works.
 */
package app.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Messenger;

import com.midario.nocardpay.baselibrary.download.widget.DownloadService;

public class DownloadLauncher {  
    public Context context;
    public int notifyId;  
    public ProgressDialog progressDialog;  
    public boolean silent;  
    public Handler handler;
    public static final int REQUEST_TYPE_CHECK = 1;  
    public static final int REQUEST_TYPE_DOWNLOAD = 2;
  
    public DownloadLauncher(Context context, int notifyId,  
            boolean silent,Handler handler) {  
        this.context = context;  
        this.notifyId = notifyId;  
        this.silent = silent;  
        this.handler = handler;
    }  
  
    private void startDownloadService(Context context, String url) {  
        Intent service = new Intent(context, DownloadService.class);  
        service.putExtra("url", url);
        // Messenger is Parcelable, so it can ride inside the Intent extras under "KEY_MESSAGE"
        // next to the "url" extra.
        Messenger messager = new Messenger(handler);
        service.putExtra("KEY_MESSAGE", messager);
        context.startService(service);  
    }  
      
    /**
     * Uses the Context stored at construction, so the launcher must outlive nothing more than that
     * Context.
     */
    public void download(String url){
    	startDownloadService(context, url);
    }
}
