/*
 * Sends an unsubscribe request and turns the server's return code into an SDK status code, which
 * it both stores in the global StatusCode and returns. Success also clears the locally stored
 * subscription for the given app ID, pay code and current IMSI. Code 14 also destroys the security
 * certificate for the phone or pad client.
 */
package mm.purchasesdk.core.k;

import android.content.Context;

import com.ccit.mmwlan.MMClientSDK_ForPad;
import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;

import java.util.ArrayList;

import mm.purchasesdk.core.StatusCode;
import mm.purchasesdk.core.g.ClearSubscriptionTask;
import mm.purchasesdk.core.g.OrderQueryTask;
import mm.purchasesdk.core.g.RequestTask;
import mm.purchasesdk.core.h.RequestException;
import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

public class UnsubscribeTask {
	private final String TAG = UnsubscribeTask.class.getSimpleName();
	
	public final int unsubscribe(Context app_context, String appId, String payCode, RequestParams param) {
		{
			ArrayList<RequestTask> RequestTasks = new ArrayList<RequestTask>();
			
			RequestTasks.add(new OrderQueryTask(app_context));
			UnsubscribeRequest req = new UnsubscribeRequest();
			UnsubscribeResponse resp = new UnsubscribeResponse();
			
			String result = null;
			// Tasks are tried in order until one returns a non-null result; a RequestException is
			// printed and the next task is tried.
			for (RequestTask task : RequestTasks) {
				try {
					result = task.sendRequest(req, resp, param);
					if (result != null) {
						break;
					}
				} catch (RequestException e) {
					e.printStackTrace();
				}
			}
			
			int ret = 0;
			// If no task returned a result, 0 is returned and StatusCode is left unchanged.
			if (result != null) {
				// The return code text must be numeric, or Integer.valueOf throws
				// NumberFormatException.
				int statusCode = Integer.valueOf(resp.getReturnCode());
				Logger.info(TAG, "retCode =" + statusCode);
				ret = statusCode;
				// Known codes map to SDK codes, e.g. 1 becomes 462 and 5 becomes 460; unlisted
				// codes are returned as received.
				switch (statusCode) {
					case 0:
						ret = 103;
						//清除本机保存的订购关系
						ClearSubscriptionTask clearTask = new ClearSubscriptionTask(app_context);
						clearTask.clearSubscription(appId, payCode, DeviceInfo.getImsi());
						break;
		
					case 1:
						ret = 462;
						break;
		
					case 2:
						ret = 468;
						break;
		
					case 5:
						ret = 460;
						break;
		
					case 11:
						ret = 461;
						break;
		
					case 12:
						ret = 463;
						break;
							
					case 13:
						ret = 469;
						break;
		
					case 14:
						 try {
				                   if( DeviceInfo.isPhone() )
					       {
						      MMClientSDK_ForPhone.DestorySecCert(null);

					       }
					       else 
					       {					

						       MMClientSDK_ForPad.DestorySecCert(null); 								
					       }
					    } catch (Exception e) {
						    e.printStackTrace();
					    }				
						ret = 464;
						break;
		
					case 17:
						ret = 465;
						break;
		
					case 18:
						ret = 466;
						break;
		
					case 19:
						ret = 467;
						break;
		
					default:
						break;
					}
		
					// Update code
					StatusCode.setStatusCode(ret);
				}
				
				return ret;
			}
	}
}
