/*
 * Tracks one media renderer's playback and turns the raw results of its UPnP actions into typed
 * listener callbacks. The render owns a PostStringRequest whose listener is notifyListener, which
 * dispatches responses by action name. Position and duration are cut out of the SOAP text with
 * extractValue and turned into seconds with parseTime.
 */
package com.baidu.cloud.projectionengine.javadlna;

import app.dlna.DeviceInfo;

import android.content.Context;
import android.util.Log;

public class ProjectionRender {

    public interface ProjectionRenderListener {
        void onCurrent(int renderId, Integer current);
        void onDuration(int renderId, Integer duration);
        void onSetAVTransportURI(int renderId, boolean isSucessed);
        void onPlayed(int renderId, boolean isSucessed);
        void onPaused(int renderId, boolean isSucessed);
        void onStoped(int renderId, boolean isSucessed);

    }
    /**
     * Within this class it is only ever set to true, when a polled position reaches a known
     * non-zero duration.
     */
    public boolean finished = true;

    public Integer duration = 0;
    public Integer position = 0;
    public DeviceInfo device;
    public Integer renderId;
    public ProjectionRenderListener renderListener;
    public Context context;



    public PostStringRequest request = null;
    public ProjectionRender(Context context, DeviceInfo deviceInfo, Integer renderId, ProjectionRenderListener listener)
    {
        device = deviceInfo;
        this.context = context;
        this.renderId = renderId;
        renderListener = listener;
        // notifyListener is a field initializer, so it already exists when the constructor body
        // runs.
        request = new PostStringRequest(notifyListener);
    }

    public PostStringRequest.OnMessageNotify notifyListener = new PostStringRequest.OnMessageNotify() {
        @Override
        public void OnDisposeAction(String actionName,boolean isSucessed, String response)
        {
            if(renderListener != null) {
                switch (actionName) {
                    case "SetAVTransportURI":
                        renderListener.onSetAVTransportURI(renderId, isSucessed);
                        break;
                    case "Play":
                        renderListener.onPlayed(renderId, isSucessed);
                        break;
                    case "Pause":
                        renderListener.onPaused(renderId, isSucessed);
                        break;
                    case "Stop":
                        renderListener.onStoped(renderId, isSucessed);
                        break;
                    case "GetPositionInfo":
                        position = ProjectionRender.this.parseTime(extractValue(response, "RelTime", "/RelTime"));
                        renderListener.onCurrent(renderId, position);
                        // With duration still 0, because no GetMediaInfo has arrived yet, this
                        // never fires.
                        if (position.equals(duration) && duration > 0) {
                            finished = true;
                        }
                        break;
                    case "GetMediaInfo":
                        duration = ProjectionRender.this.parseTime(extractValue(response, "MediaDuration", "/MediaDuration"));
                        renderListener.onDuration(renderId, duration);
                        break;
                    default:
                        Log.i("ProjectionRender", "default answer from  projection destion");
                }
            }
        }
    };

    /**
     * Takes the first prop and the next nextProp after it, dropping one character at each end for
     * '>' and '<'. For "<RelTime>00:01:05</RelTime>", start is 1 and end is 18, so substring(9,
     * 17) gives "00:01:05". Returns "" if either marker is missing.
     */
    public String extractValue(String soap,String prop,String nextProp){
        Integer start = soap.indexOf(prop);
        Integer end = soap.indexOf(nextProp ,start +1);
        if(-1 != start && -1 != end)
            return soap.substring(start + prop.length() + 1,end - 1);
        else
            return "";
    }

    /**
     * Turns H:MM:SS[.fraction] into whole seconds, so "00:01:05.500" gives 0*3600 + 1*60 + 5 = 65.
     * Any string without exactly three colon-separated parts, "" included, yields 0.
     */
    public Integer parseTime(String timeString){
        String[] time ;
        Integer d = 0;
        time = timeString.split("\\:");
        if(time.length == 3)
            d = Integer.valueOf(time[0])*3600+Integer.valueOf(time[1])*60+Integer.valueOf(time[2].split("\\.")[0]);
        return d;
    }

}
