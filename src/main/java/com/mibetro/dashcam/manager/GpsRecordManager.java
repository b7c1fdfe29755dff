/*
 * Syncs driving tracks from a dashcam. It sends command 1 to the camera and lists the camera's GPS
 * log files. It downloads them one at a time from the last list entry to the first, then parses
 * them in list order. Each segment's lines are copied into their own file under segmentationDir,
 * and a segment with enough distance, top speed and spread from its start is stored as a JSON
 * record through BaseApplication.insertGpsRecord. The two inner parsers share the manager's fields
 * (writer, distance, maxSpeed, pathPoints and others) as per-segment state, so only one parser is
 * fed at a time. startSync must run first, since it sets the activity, user, device and
 * directories that everything else reads.
 */
package com.mibetro.dashcam.manager;

import android.content.DialogInterface;
import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.dashcam.interactor.hisicardvapi.HisiCommandInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.HisiGpsFileListInteractor;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.hisi.HisiGpsFileNode;
import com.mibetro.dashcam.model.hisi.HisiGpsFileNodeList;
import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.map.model.WheelPathPoint;
import com.mibetro.midrive.base.ui.view.DownloadProgressDialog;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.StorageUtils2;
import com.mibetro.midrive.base.utils.TimeUtils;
import com.mibetro.midrive.download.DownloadListener;
import com.mibetro.midrive.download.FileDownloader;
import com.mibetro.midrive.download.file.DefaultFileStrategy;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class GpsRecordManager {

    private static final String TAG = "n0";
    private static final String KEY_START_TIME = "startTime";
    private static final String KEY_END_TIME = "endTime";
    private static final String KEY_AVG_SPEED = "avgSpeed";
    private static final String KEY_MAX_SPEED = "maxSpeed";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_PATH = "path";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_MODULE = "module";
    private static final String KEY_DEVICE_TYPE = "deviceType";
    private static final String KEY_UPLOAD = "upload";
    private static final String KEY_PATH_LEVEL = "pathLevel";

    private final String separator = ",";
    private long startTime;
    private long endTimeMillis;
    private String headerLine = "";
    private long userId;
    private String duration;
    private double distance;
    private File segmentationDir;
    private String deviceId;
    private Long channel;
    private Integer module;
    private Integer deviceType;
    private double avgSpeed;
    private double maxSpeed;
    /**
     * Counts the lines of the current segment that reached the counting step; a path point is
     * sampled each time it hits a multiple of 100 on an A line.
     */
    private int lineCount;
    /**
     * Shared by both parsers. A new writer is opened at each segment start, closing the previous
     * one, and parseFilesFrom closes the last one once every input file is parsed.
     */
    BufferedWriter writer = null;
    /**
     * Starts as TrackLineParser. parseFilesFrom swaps it for SegmentLineParser at a $V02 header,
     * and sets it to null at any other $V header, so the lines after that header are skipped until
     * a $V02 header appears.
     */
    private LineHandler lineHandler = new TrackLineParser();
    private String lastTime;
    private String status;
    private String prevStatus;
    private double curLat; // 当前纬度
    private double curLon; // 当前经度
    private double lastLat; // 上次采样纬度
    private double lastLon; // 上次采样经度
    private File gpsDownloadDir;
    DownloadProgressDialog progressDialog;
    private long lastProgressBytes;
    private long lastProgressTime;
    private FileDownloader downloader;
    private BaseProjectActivity activity;
    private String currentUrl;
    private List<HisiGpsFileNode> fileNodes = new ArrayList<>();
    MessageDialog confirmDialog;
    private String fileName;
    /**
     * Set by a $V header so that the next A line opens the new segment file; cleared there.
     */
    private boolean newSegment;
    private Long lastSampleTime;

    /**
     * Every 100th counted A sample of the current segment, read only by isPathValid to judge how
     * far the track strays from its start.
     */
    private List<WheelPathPoint> pathPoints;
    /**
     * Shifted millisecond times of the SegmentLineParser segment's A lines; its finish takes the
     * first and the last as start and end.
     */
    private List<Long> sampleTimes;
    private double segStartLat; // 当前段起始纬度
    private double segStartLon; // 当前段起始经度

    /**
     * Parses lines of exactly 8 comma fields: field 0 is a yyyy-MM-dd HH:mm:ss time, field 2 the
     * status (A or V), field 3 a speed followed by a unit, fields 4 and 5 latitude and longitude,
     * and field 6 equal to "1" marks the first line of a segment.
     */
    class TrackLineParser implements LineHandler {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        public TrackLineParser() {
        }

        @Override
        public void handleLine(String line) {
            String[] tokens = line.split(",");
            if (tokens.length != 8) {
                return;
            }

            lineCount++;
            String col0 = tokens[6];
            String col1 = tokens[0];
            // The name is the time with dashes and colons removed, so a yyyy-MM-dd HH:mm:ss value
            // gives /GpsInfo + yyyyMMddHHmmss + .txt; the leading slash still lands inside
            // segmentationDir because File(parent, child) joins the two.
            String datePart = col1.substring(0, 10);
            String timePart = col1.substring(11).replace(":", "");
            String filename = "/GpsInfo" + datePart.replace("-", "") + timePart + ".txt";
            // Keeps only the text before the first 'k', so a field such as 42km/h parses as 42.0.
            double speedKmh = Double.parseDouble(tokens[3].split("k")[0]);
            curLat = Double.parseDouble(tokens[4]);
            curLon = Double.parseDouble(tokens[5]);
            status = tokens[2];

            // Sampling every 100th line keeps pathPoints small; at a segment start lineCount is
            // reset to 0, so the count restarts there.
            if (lineCount % 100 == 0 && "A".equals(status)) {
                pathPoints.add(new WheelPathPoint.Builder(curLat, curLon).setSpeed((float) speedKmh).build());
            }

            if ("1".equals(col0)) {
                // The previous segment is judged first; this segment then starts at this line's
                // time.
                finish();
                startTime = 0;
                if (startTime == 0) {
                    try {
                        Date d1 = dateFormat.parse(col1);
                        if (null != d1) {
                            startTime = d1.getTime();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        try {
                            // Fallback for a time field with extra leading text: parses only its
                            // last 19 characters, the length of the date pattern.
                            Date d1 = dateFormat.parse(col1.substring(col1.length() - 19));
                            if (null != d1) {
                                startTime = d1.getTime();
                            }
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                // finish() ran above, before the resets below, so that the previous segment is
                // judged on its own distance, speed and samples.
                fileName = filename;
                distance = 0;
                lastLon = 0;
                lastLat = 0;
                lastTime = "";
                lineCount = 0;
                maxSpeed = 0;
                pathPoints.clear();
                prevStatus = null;

                File recordFile = new File(segmentationDir, fileName);
                // The segment file is opened only when its canonical path resolves inside
                // segmentationDir.
                if (isInsideDir(segmentationDir, recordFile)) {
                    try {
                        closeWriter();
                        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(recordFile)));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Every line, V included, is copied to the segment file; only the A lines after this
            // feed the distance and speed figures.
            if (null != writer) {
                try {
                    writer.write(line);
                    writer.newLine();
                    writer.flush();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                if ("V".equals(status)) {
                    return;
                }
                // The first A line of a segment becomes the reference point that isPathValid
                // measures from.
                if ("1".equals(col0)) {
                    lineCount = 0;
                    segStartLat = curLat;
                    segStartLon = curLon;
                }
                if (speedKmh > 0) {
                    maxSpeed = Math.max(maxSpeed, speedKmh);
                }
                // prevStatus is set only by A lines, so this adds the leg from the previous A
                // point, across any V lines between them, and skips the segment's first point.
                if ("A".equals(prevStatus)) {
                    distance += distanceMeters(lastLon, lastLat, curLon, curLat);
                }
                lastLat = curLat;
                lastLon = curLon;
                prevStatus = status;
                lastTime = col1;
            }
        }

        @Override
        public void finish() {
            // A segment is recorded only with a last time seen, at least 1000 m travelled, a top
            // speed of at least 10, and a path that strays from its start (see isPathValid).
            if (isPathValid(pathPoints, segStartLat, segStartLon) && !TextUtils.isEmpty(lastTime) && distance >= 1000 && maxSpeed >= 10.0) {
                try {
                    // This segment's end comes first: the checks below compare against it.
                    endTimeMillis = dateFormat.parse(lastTime).getTime();
                    Pair<Boolean, Long> exist = null;
                    // When start equals end, exist stays null and no record is written.
                    if (startTime != endTimeMillis) {
                        exist = BaseApplication.getInstance(activity).queryGpsRecord(userId, deviceId, startTime);
                    }
                    // Inserts unless the database already holds a flagged record for this start
                    // with this same end time; a record with a different end time leads to another
                    // insert.
                    if (exist != null && (null == exist.first || null == exist.second || !exist.first || exist.second != endTimeMillis)) {
                        duration = TimeUtils.formatDuration(startTime, endTimeMillis);
                        // Average speed is the distance divided by whatever unit
                        // TimeUtils.getDuration returns for the span.
                        avgSpeed = distance / TimeUtils.getDuration(startTime, endTimeMillis);
                        insertRecord(startTime, avgSpeed, distance, maxSpeed, fileName, endTimeMillis, duration, module, channel, deviceType, false, headerLine);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Only the start point is reset here; the other counters are reset when the next
            // segment starts in handleLine, so a segment that runs on into the next file keeps
            // accumulating.
            segStartLat = 0;
            segStartLon = 0;
        }
    }

    /**
     * Parses version-02 files. A line containing $V starts a segment, and each data line holds
     * epoch seconds, status, latitude, longitude and, at field 5, a raw speed value.
     */
    class SegmentLineParser implements LineHandler {
        // fixed UTC+8 offset in milliseconds
        int tzOffsetMillis = 8 * 60 * 60 * 1000;

        @Override
        public void handleLine(String line) {
            // headerLine is set before finish runs, so a record inserted for the previous segment
            // carries this new header as its path level.
            if (line.contains("$V")) {
                newSegment = true;
                headerLine = line;
                finish();
                return;
            }

            String[] tokens = line.split(",");
            status = tokens[1];
            // Non-A lines are only copied to the open file and never touch the time, distance or
            // speed figures.
            if (!"A".equals(status)) {
                if (null != writer) {
                    try {
                        writer.write(line);
                        writer.newLine();
                        writer.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }

            curLat = Double.parseDouble(tokens[2]);
            curLon = Double.parseDouble(tokens[3]);
            // The raw value is divided by 100 and multiplied by 3.6: 1250 gives 12.5, then 45.0,
            // the figure that is compared against the 10 threshold in finish.
            double speedKmh = Double.parseDouble(tokens[5]) / 100.0 * 3.6;
            if ("A".equals(status)) {
                // Seconds become milliseconds plus the fixed offset: 1000 s gives 1,000,000 ms,
                // plus 28,800,000, which makes 29,800,000.
                startTime = Long.parseLong(tokens[0]) * 1000;
                startTime += tzOffsetMillis;
                sampleTimes.add(startTime);
                lineCount++;
            }
            if (lineCount % 100 == 0 && "A".equals(status)) {
                pathPoints.add(new WheelPathPoint.Builder(curLat, curLon).setSpeed((float) speedKmh).build());
            }
            // Only the first A line after a header opens the new file, so the header is written
            // there rather than when the $V line arrives.
            if (newSegment) {
                newSegment = false;
                lineCount = 0;
                if (status.equals("A")) {
                    segStartLat = curLat;
                    segStartLon = curLon;
                }
                // The name uses the shifted seconds: a startTime of 29,800,000 gives
                // /GpsInfo29800.txt.
                String filename = "/GpsInfo" + (startTime / 1000) + ".txt";
                fileName = filename;
                File recordFile = new File(segmentationDir, fileName);
                try {
                    closeWriter();
                    // FileOutputStream replaces any existing file of that name, and the header is
                    // written first, so each segment file begins with its $V line.
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(recordFile)));
                    writer.write(headerLine);
                    writer.newLine();
                    writer.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != writer) {
                try {
                    writer.write(line);
                    writer.newLine();
                    writer.flush();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (!"A".equals(status)) {
                return;
            }
            if (speedKmh > 0) {
                maxSpeed = Math.max(maxSpeed, speedKmh);
            }
            if ("A".equals(prevStatus)) {
                distance += distanceMeters(lastLon, lastLat, curLon, curLat);
            }
            lastLat = curLat;
            lastLon = curLon;
            prevStatus = status;
        }

        @Override
        public void finish() {
            // A zero start point means no A line opened this segment, and such a segment is never
            // recorded; the distance, speed and path rules match TrackLineParser's.
            if (segStartLat != 0 && segStartLon != 0 && isPathValid(pathPoints, segStartLat, segStartLon) && distance >= 1000 && maxSpeed >= 10.0) {

                // With one sample, start and end are the same time.
                if (sampleTimes.size() == 1) {
                    lastSampleTime = sampleTimes.get(0);
                    startTime = lastSampleTime;
                    Logger.e(TAG, "wirteToGpsRecordFile1: " + startTime + "    " + lastSampleTime);
                } else if (sampleTimes.size() > 1) {
                    startTime = sampleTimes.get(0);
                    lastSampleTime = sampleTimes.get(sampleTimes.size() - 1);
                    Logger.e(TAG, "wirteToGpsRecordFile2: " + startTime + "    " + lastSampleTime);
                } else {
                    Logger.e(TAG, "wirteToGpsRecordFile:   " + "continue");
                    return;
                }
                Logger.e(TAG, "wirteToGpsRecordFile: " + startTime + "    " + lastSampleTime);

                duration = TimeUtils.formatDuration(startTime, lastSampleTime);
                avgSpeed = distance / TimeUtils.getDuration(startTime, lastSampleTime);

                Pair<Boolean, Long> exist = null;
                exist = BaseApplication.getInstance(activity).queryGpsRecord(userId, deviceId, startTime);
                // If the database already has a record for this start, the segment file just
                // written is deleted; otherwise a new record is inserted.
                if (null != exist.first && exist.first) {
                    Logger.e("sss", "===> : 本地数据库有 " + new File(segmentationDir, fileName).getPath() + "  记录,故删除");
                    StorageUtils2.delete(new File(segmentationDir, fileName).getPath());
                } else {
                    insertRecord(startTime, avgSpeed, distance, maxSpeed, fileName, lastSampleTime, duration, module, channel, deviceType, false, headerLine);
                }
            }

            // Resets every per-segment value whether or not a record was written, so the next $V
            // header starts from zero.
            pathPoints.clear();
            sampleTimes.clear();
            distance = 0;
            maxSpeed = 0;
            lastLon = 0;
            lastLat = 0;
            lineCount = 0;
            lastTime = "";
            segStartLat = 0;
            segStartLon = 0;
            prevStatus = null;
        }
    }

    /**
     * Private; the single instance comes from getInstance.
     */
    private GpsRecordManager() {

        pathPoints = new ArrayList<>();
        sampleTimes = new ArrayList<>();
    }

    private static volatile GpsRecordManager INSTANCE;

    /**
     * Double-checked locking on a volatile field, so that concurrent callers get one instance.
     */
    public static GpsRecordManager getInstance() {
        if (null == INSTANCE) {
            synchronized (GpsRecordManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new GpsRecordManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Cancels any download in progress, dismisses both dialogs and releases the downloader;
     * activity and listener stay set until release() is called.
     */
    public void cancelSync() {
        if (null != currentUrl && downloader.isDownloading(currentUrl)) {
            downloader.cancel(currentUrl);
        }
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (null != confirmDialog && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
        if (null != downloader) {
            downloader.release();
        }
    }

    public void release() {
        this.activity = null;
        this.listener = null;
    }

    private SyncListener listener;

    /**
     * Uses the activity's own device id.
     */
    public void startSync(BaseDeviceActivity activity, SyncListener listener) {
        startSync(activity, activity.getDid(), listener);
    }

    /**
     * Syncs the tracks of the camera deviceId, with activity for the dialogs.
     */
    public void startSync(BaseProjectActivity activity, String deviceId, SyncListener listener) {
        this.listener = listener;
        this.activity = activity;
        // A fresh TrackLineParser for each sync, because a previous sync may have left the handler
        // switched to SegmentLineParser or set to null.
        lineHandler = new TrackLineParser();
        userId = BaseApplication.getInstance(this.activity).getUserToken().getUserID();
        String userDir = String.valueOf(BaseApplication.getInstance(this.activity).getUserToken().getUserID());
        this.deviceId = deviceId;
        DBDevice dbDevice = DeviceDatabase.getInstance(this.activity).getDevice(deviceId);
        module = dbDevice.getModule();
        channel = dbDevice.getChannel();
        deviceType = dbDevice.getType();
        // Both directories live under the app's files dir as
        // allGpsDatas/<userId>/<deviceId>/<name>; createDirs returns null if any level can't be
        // made.
        gpsDownloadDir = createDirs("allGpsDatas", userDir, deviceId, "gpsDownloadFiles");
        segmentationDir = createDirs("allGpsDatas", userDir, deviceId, "segmentationGpsFiles");

        if (gpsDownloadDir == null || segmentationDir == null) {
            Toast.makeText(this.activity, "create file failed", Toast.LENGTH_SHORT).show();
            return;
        }

        // Command 1 goes to the camera before the file list is requested. If it fails, only
        // onError is reported and command 0 is not sent.
        sendHisiCommand(1, new ActionCallback() {
            @Override
            public void onFailure() {
                if (null != listener) {
                    listener.onError();
                }
            }

            @Override
            public void onSuccess() {
                prepareDownloader();
                new HisiGpsFileListInteractor(activity, new ApiCallbacks.ApiCallback<HisiGpsFileNodeList>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        if (null != listener) {
                            listener.onError();
                        }
                        sendHisiCommand(0, new ActionCallback() {
                            @Override
                            public void onFailure() {
                                cancelSync();
                            }

                            @Override
                            public void onSuccess() {
                                cancelSync();
                            }
                        });
                    }

                    @Override
                    public void onResponse(HisiGpsFileNodeList result) {
                        fileNodes = result.getList();
                        if (fileNodes == null || fileNodes.size() <= 0) {
                            if (null != listener) {
                                listener.onNoFiles();
                            }
                            sendHisiCommand(0, new ActionCallback() {
                                @Override
                                public void onFailure() {
                                    cancelSync();
                                }

                                @Override
                                public void onSuccess() {
                                    cancelSync();
                                }
                            });
                            return;
                        }
                        // Both directories are emptied first, so parsing sees only this sync's
                        // downloads and segment files.
                        deleteFilesRecursive(segmentationDir);
                        deleteFilesRecursive(gpsDownloadDir);
                        // Downloading starts at the last list entry and counts down to index 0,
                        // while parsing later runs upward from 0.
                        showProgressAndDownload(fileNodes.size() - 1);
                    }
                }).execute();
            }
        });
    }

    private void prepareDownloader() {
        downloader = new FileDownloader.Builder(activity)
                .setDirectory(gpsDownloadDir)
                .setFileStrategy(new DefaultFileStrategy())
                .build();
    }

    /**
     * Downloads fileNodes[index]; on completion it chains to index - 1. Once index drops below 0,
     * every file has been fetched, so it parses them all and then sends command 0 and cancelSync.
     */
    private void downloadFileAt(final int index) {
        lastProgressBytes = -1;
        lastProgressTime = System.currentTimeMillis();
        if (index < 0) {
            parseFilesFrom(0);
            sendHisiCommand(0, new ActionCallback() {
                @Override
                public void onFailure() {
                    cancelSync();
                }

                @Override
                public void onSuccess() {
                    cancelSync();
                }
            });
            return;
        }

        currentUrl = buildFileUrl(fileNodes.get(index));
        downloader.download(currentUrl, null, new DownloadListener() {
            @Override
            public void onProgress(long maxBytes, long completeBytes) {
                // Speed is measured only after more than 300 ms since the last sample: 150,000
                // bytes over 500 ms gives 300,000 B/s. Otherwise it stays 0, and only the percent
                // is shown.
                int percent = (int) (completeBytes * 100 / maxBytes);
                long bytesPerSecond = 0;
                if (lastProgressBytes < 0) {
                    lastProgressBytes = completeBytes;
                    lastProgressTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - lastProgressTime > 300) {
                    bytesPerSecond = (completeBytes - lastProgressBytes) * 1000 / (System.currentTimeMillis() - lastProgressTime);
                    bytesPerSecond = bytesPerSecond < 0 ? 0 : bytesPerSecond;
                    lastProgressBytes = completeBytes;
                    lastProgressTime = System.currentTimeMillis();
                }

                if (bytesPerSecond > 0) {
                    if (null != progressDialog) {
                        progressDialog.updateProgress(StorageUtils2.formatSize(bytesPerSecond, "B", 1) + "/s", percent);
                    }
                } else {
                    if (null != progressDialog) {
                        progressDialog.setProgress(percent);
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onError() {
                progressDialog.dismiss();
                progressDialog = null;
                if (null != listener) {
                    listener.onError();
                }
                sendHisiCommand(0, new ActionCallback() {
                    @Override
                    public void onFailure() {
                        cancelSync();
                    }

                    @Override
                    public void onSuccess() {
                        cancelSync();
                    }
                });
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
            }

            @Override
            public void onResume() {

            }

            @Override
            public void onComplete(File file) {
                // The dialog's stop listener is rebound for the next index before that download
                // starts.
                showProgressAndDownload(index - 1);
            }
        }, true);
    }

    /**
     * Creates and shows the progress dialog only once per sync, then rebinds its stop action to
     * startIndex, so a confirmed resume restarts the current file rather than the first one.
     */
    private void showProgressAndDownload(int startIndex) {
        if (startIndex >= 0 && null == progressDialog) {
            progressDialog = new DownloadProgressDialog(activity);
            progressDialog.setTitleText(activity.getString(R.string.wheel_path_synchronizing));
            progressDialog.updateProgress("0 MB/s", 0);
            progressDialog.setOnCancelListener(this::onProgressDialogCancel);
            progressDialog.show();
        }
        if (startIndex >= 0 && null != progressDialog) {
            progressDialog.setOnStopListener(() -> showCancelConfirm(startIndex));
        }
        downloadFileAt(startIndex);
    }

    /**
     * Cancels the running download before asking. Keep (the negative button) or dismissing the
     * confirm dialog downloads startIndex again, while confirming cancels the progress dialog.
     */
    private void showCancelConfirm(int startIndex) {
        downloader.cancel(currentUrl);
        confirmDialog = new MessageDialog(activity);
        confirmDialog.setMessage(activity.getString(R.string.wheel_path_sure_cancel_synchronize));
        confirmDialog.setNegativeButton(activity.getString(com.mibetro.midrive.base.R.string.cancel), view -> onKeepSyncing(startIndex, view));
        confirmDialog.setPositiveButton(activity.getString(com.mibetro.midrive.base.R.string.confirm), this::dismissCancelDialog);
        confirmDialog.setOnCancelListener(dialog -> onCancelDialogDismissed(startIndex, dialog));
        confirmDialog.show();
    }

    /**
     * Cancelling the progress dialog ends the sync: command 0 goes to the camera, and
     * StopSyncCallback then calls cancelSync either way.
     */
    private void onProgressDialogCancel(DialogInterface dialog) {
        sendHisiCommand(0, new StopSyncCallback(this));
    }

    /**
     * Shows the progress dialog again in case the download's onCancel dismissed it, then restarts
     * the same file.
     */
    private void onKeepSyncing(int startIndex, View v) {
        if (null != progressDialog) {
            progressDialog.show();
        }
        downloadFileAt(startIndex);
    }

    /**
     * Cancelling the progress dialog fires onProgressDialogCancel, which stops the sync.
     */
    private void dismissCancelDialog(View v) {
        if (null != progressDialog) {
            progressDialog.cancel();
        }
    }

    private void onCancelDialogDismissed(int startIndex, DialogInterface dialog) {
        if (null != progressDialog) {
            progressDialog.show();
        }
        downloadFileAt(startIndex);
    }

    private String buildFileUrl(HisiGpsFileNode node) {
        return "http://" + ApiUrls.getBaseUrl() + node.getPath() + node.getName();
    }

    /**
     * The command is sent as its decimal string; any response, including false, counts as success.
     */
    private void sendHisiCommand(int command, final ActionCallback callback) {
        new HisiCommandInteractor(activity, new ApiCallbacks.ApiCallback<Boolean>() {
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure();
            }

            @Override
            public void onResponse(Boolean result) {
                callback.onSuccess();
            }
        }).execute(String.valueOf(command));
    }

    /**
     * Parses one downloaded file, then recurses with index + 1, so the recursion depth equals the
     * file count. Past the last file, it closes the open segment file, removes the download folder
     * when a progress dialog was open, and reports onFinished.
     */
    private void parseFilesFrom(final int index) {
        if (index >= fileNodes.size()) {
            closeWriter();
            if (null != progressDialog) {
                progressDialog.dismiss();
                progressDialog = null;
                StorageUtils2.delete(gpsDownloadDir.getPath());
            }
            if (null != listener) {
                listener.onFinished();
            }
            return;
        }

        File downloadedFile = new File(gpsDownloadDir, fileNodes.get(index).getName());
        BufferedReader reader = null;
        if (isInsideDir(gpsDownloadDir, downloadedFile)) {
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(downloadedFile)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        while (true) {
            if (reader == null) {
                break;
            }
            String line = null;
            try {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            // A line such as $V02 yields "02". Only that version selects SegmentLineParser, and
            // the header line itself is then passed on so that it starts the segment.
            if (line.startsWith("$V")) {
                String version = line.substring(2);
                if (!version.equals("02")) {
                    if (lineHandler != null) {
                        lineHandler.finish();
                        lineHandler = null;
                    }
                } else {
                    if (lineHandler == null) {
                        lineHandler = new SegmentLineParser();
                    } else if (!(lineHandler instanceof SegmentLineParser)) {
                        lineHandler.finish();
                        lineHandler = new SegmentLineParser();
                    }
                }
            }
            if (lineHandler != null) {
                lineHandler.handleLine(line);
            }
        }
        // Each file end judges the open segment, but the handler and its writer carry over to the
        // next file.
        if (lineHandler != null) {
            lineHandler.finish();
        }
        try {
            if (null != reader) {
                reader.close();
            }
            if (null != writer) {
                writer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        parseFilesFrom(index + 1);
    }


    // true when at least 20% of the sampled points lie 500 m or more from the segment start
    private boolean isPathValid(List<WheelPathPoint> paths, Double segStartLat, Double segStartLon) {
        if (paths.size() <= 0) {
            return true;
        }
        double outDataCounts = 0;
        for (int i = 0; i < paths.size(); i++) {
            WheelPathPoint path = paths.get(i);
            double lat = path.getWgLat();
            double lon = path.getWgLon();
            if (distanceMeters(segStartLon, segStartLat, lon, lat) >= 500) {
                outDataCounts++;
            }
        }
        return (outDataCounts / paths.size()) >= 0.2;
    }

    private void closeWriter() {
        if (null != writer) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }

    /**
     * The trailing separator keeps a sibling such as a/segX from matching a/seg. Canonical paths
     * resolve any .. steps in the name before the check, and an IOException counts as outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Takes longitude first, while Location.distanceBetween takes latitude first; the result is
     * the distance in metres between the two points.
     */
    private double distanceMeters(double lon1, double lat1, double lon2, double lat2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return Math.abs(result[0]);
    }

    // Shifts a timestamp by the default time zone's raw offset.
    private long toLocalTime(long time) {
        return time + TimeZone.getDefault().getRawOffset();
    }

    public interface SyncListener {
        void onError();

        void onFinished();

        void onNoFiles();
    }

    interface ActionCallback {
        void onFailure();

        void onSuccess();
    }

    /**
     * Walks down from the files dir, making each missing level. It returns null at the first level
     * that mkdir can't create, and existing levels are reused.
     */
    private File createDirs(String... dirs) {
        File root = activity.getFilesDir();
        for (String subDir : dirs) {
            root = new File(root, subDir);
            if (!root.exists()) {
                boolean created = root.mkdir();
                if (!created) {
                    return null;
                }
            }
        }
        return root;
    }

    /**
     * Deletes files at every depth but keeps the directories themselves.
     */
    private void deleteFilesRecursive(File dir) {
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String name = dir.getName();
                    System.out.println(name);
                    if (files[i].isDirectory()) {
                        deleteFilesRecursive(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Bundles one segment's figures into a map under the KEY constants; Gson turns it into JSON
     * for insertGpsRecord. The path field is the segment file inside segmentationDir, and upload
     * is whatever the caller passes.
     */
    private void insertRecord(long startTime2, double avgSpeed2, double distance2, double maxSpeed2, String fileName2,
                              Long endTime2, String duration2, Integer module2, Long channel2, Integer device, Boolean upload, String hearder) {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_START_TIME, startTime2);
        map.put(KEY_AVG_SPEED, avgSpeed2);
        map.put(KEY_MAX_SPEED, maxSpeed2);
        map.put(KEY_END_TIME, endTime2);
        map.put(KEY_USER_ID, this.userId);
        map.put(KEY_DURATION, duration2);
        map.put(KEY_DISTANCE, distance2);
        map.put(KEY_PATH, new File(segmentationDir, fileName2).getPath());
        map.put(KEY_DEVICE_ID, this.deviceId);
        map.put(KEY_CHANNEL, channel2);
        map.put(KEY_MODULE, module2);
        map.put(KEY_DEVICE_TYPE, device);
        map.put(KEY_UPLOAD, upload);
        map.put(KEY_PATH_LEVEL, hearder);

        BaseApplication.getInstance(activity).insertGpsRecord(new Gson().toJson(map));
    }
}
