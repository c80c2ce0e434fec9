/*
 * Drives a device report through a shared stage counter that only advanceStage changes. start
 * connects a ConnectionHelper to a ConnectionListener. Stage 1 fills the DeviceReporter with
 * model, SDK version and identifiers and schedules a request through ReportScheduler. A call made
 * at stage 1 passes through onConnected straight to stage 3, which starts a RealIpFetcher. Stage 4
 * cancels that fetch and gives the reporter's JSON to the context, and reportServerList also
 * advances the stage once a non-empty server list exists.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.xiaomi.metoknlp.DeviceInfoCallback;
import com.xiaomi.metoknlp.ServerConfig;
import com.xiaomi.metoknlp.common.SdkInfoProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceDiscoverManager {

	private static String apiBaseUrl;
	private ConnectionHelper connection;
	private ConnectionListener listener;
	/**
	 * Runs from 0 before any step to 4 after the final report.
	 */
	int stage = 0;
	DeviceReporter reporter = new DeviceReporter();
	RealIpFetcher realIpTask;
	private Context context;

	Handler handler = new DiscoverHandler(this);

	private static DeviceDiscoverManager instance;

	Object lock = new Object();

	public static DeviceDiscoverManager getInstance() {
		if (instance == null)
			instance = new DeviceDiscoverManager();

		return instance;
	}

	/**
	 * Stores the context that the DeviceUtils lookups and the final DeviceInfoCallback cast depend
	 * on. The listener is attached only after the helper has started.
	 */
	public void start(Context ctx) {
		context = ctx;
		listener = new ConnectionListener(DeviceDiscoverManager.this);
		connection = new ConnectionHelper(ctx);
		connection.start();
		connection.setListener(this.listener);
	}

	/**
	 * Releases and drops the helper so a later start builds a new one. stage and reporter keep
	 * their values.
	 */
	public void stop() {
		if (connection != null) {
			connection.stop();
			connection.release();
			connection = null;
		}

		listener = null;
	}

	private void reportDeviceInfo() {
		String did = DeviceUtils.getDeviceId(context);
		String imei = DeviceUtils.getIdentifier(context, DeviceUtils.IMEI);
		String bssid = DeviceUtils.getIdentifier(context, DeviceUtils.WIFI_BSSID);

		// If any identifier is missing, the reporter is left unfilled, but advanceStage has
		// already set stage 1 and still schedules the request.
		if (did != null && imei != null && bssid != null && reporter != null) {
			reporter.setModel(Build.MODEL).setSdkVersion(SdkInfoProvider.getVersion()).setDeviceId(did).setImei(imei)
					.setBssid(bssid).setStartTime(listener.getStartTime()).setEndTime(listener.getEndTime());
		}
	}

	/**
	 * Runs while stage is already 2, so the nested advanceStage moves straight on to 3 and starts
	 * the real IP request.
	 */
	private void onConnected() {
		advanceStage();
	}

	/**
	 * The map is keyed by AP id, and the current AP's entry becomes the current server. The rogue
	 * id's entry is removed from the caller's own map. Stage advances only if at least one entry
	 * remains, so for example {ap1, rogue} with rogue removed still advances.
	 */
	void reportServerList(HashMap hash) {
		if (hash != null) {
			String ap_id = DeviceUtils.getApId(context);

			if (reporter != null && ap_id != null) {
				reporter.setApId(ap_id);
				if (hash.containsKey(ap_id)) {
					String cur_server = (String) hash.get(ap_id);
					reporter.setCurrentServer(cur_server);
				}
			}
			String rogue_id = DeviceUtils.getRogueId(context);
			if (rogue_id != null && hash.containsKey(rogue_id)) {
				hash.remove(rogue_id);
			}
			if (reporter != null) {
				if (hash.size() > 0) {
					reporter.setServerList(new ArrayList(hash.values()));
					advanceStage();
				}
			}
		}
	}

	private void requestRealIp() {
		realIpTask = new RealIpFetcher(this);
		// The base URL is read again on each request, and the fetch goes to that base plus
		// /api/v2/realip.
		apiBaseUrl = ServerConfig.getInstance().getBaseUrl();
		StringBuffer url = new StringBuffer(apiBaseUrl).append(
				"/api/v2/realip");
		realIpTask.execute(new String[] { url.toString() });
	}

	private void scheduleRequest() {
		ReportScheduler.schedule(context, handler, 0);
	}

	private void reportFinalState() {
		// Acts only after stage 4 is reached. The cast requires the context given to start to
		// implement DeviceInfoCallback, or it throws ClassCastException.
		if (stage == 4 && reporter != null) {
			String state = reporter.build().toJson().toString();
			((DeviceInfoCallback) context).onReport(state);
		}
	}

	// Moves through the stages: device info, connection, real IP, final report.
	void advanceStage() {
		// While disabled, calls return without changing stage, so a later enabled call resumes
		// from the same step.
		if (!ServerConfig.getInstance().isEnabled())
			return;

		// At stage 4 no case matches, so further calls do nothing.
		switch (stage) {
		case 0:
			stage = 1;
			reportDeviceInfo();
			if (reporter != null)
				scheduleRequest();
			break;
		case 1:
			stage = 2;
			onConnected();
			break;
		case 2:
			stage = 3;
			requestRealIp();
			break;
		case 3:
			stage = 4;
			// realIpTask was created in the stage-2 step, the only way to reach stage 3. It is
			// cancelled and dropped before the final report is sent.
			realIpTask.cancel(true);
			realIpTask = null;
			reportFinalState();
			break;
		}
	}

	/**
	 * Only forwards to the helper, and stage and reporter are left untouched.
	 */
	public void pause() {
		if (connection != null)
			connection.pause();
	}
}
