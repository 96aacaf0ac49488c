/*
 * First page of the OTA flow. It downloads the firmware archive with Fetch into the app's private
 * "zebuds" directory and unzips it there. Each UnzipCompletedEvent then unzips at most one nested
 * archive into a new timestamped folder. When an event carries no nested archive, it picks the
 * left and right image files from the last such folder and hands them to OtaFirmwareStartActivity.
 * Any download, enqueue or unzip failure posts a DownloadAndUnzipFailedEvent. The fields
 * zipDirectory and unzippedParnetFolder carry state between the Fetch callback and the bus
 * handlers.
 */
package com.obmedex.app.universal.activites;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.obmedex.app.universal.R;
import com.obmedex.app.universal.events.DownloadAndUnzipFailedEvent;
import com.obmedex.app.universal.events.UnzipCompletedEvent;
import com.obmedex.app.universal.utilities.FileHelper;
import com.obmedex.app.universal.utilities.LocalStorage;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentDownload extends Fragment {

    /**
     * The name is fixed, so every run writes the archive to the same path inside the private
     * directory.
     */
    private static final String ZIP_FILE_NAME = "zebuds_fw.zip" ;

    private View view;

    private ImageView closeButton;
    private ProgressBar progressBar;

    // Fetch
    private Fetch fetch;
    private FetchListener fetchListener;

    private LocalStorage storage ;

    /**
     * Holds the folder created for the most recent nested archive. It stays null until a ".zip"
     * name arrives in an UnzipCompletedEvent, and gotoNextStep treats null as failure.
     */
    private File unzippedParnetFolder ;

    /**
     * Parent directory of the downloaded archive, set in onViewCreated. Both the Fetch completion
     * callback, which unzips into it, and onUnzipCompletedEvent, which creates subfolders in it,
     * depend on it. It stays empty when the download link is empty.
     */
    private String zipDirectory = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_ota_download, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The subscription is set up before the download starts, so this fragment is subscribed
        // before any event of the flow can be posted.
        EventBus.getDefault().register(this);

        closeButton = view.findViewById(R.id.close_button);
        progressBar = view.findViewById(R.id.progressBar);

        // The close flag set here is read by FragmentLeft's triggerLeftOtaProcess, which then
        // returns without connecting.
        closeButton.setOnClickListener((v)-> {
            storage.setCloseClicked(true);
            getActivity().finish();
        });

        storage = new LocalStorage(getActivity().getApplicationContext()) ;

        // With a concurrency limit of 1, this Fetch instance runs one download at a time.
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(getActivity().getApplicationContext())
                .setDownloadConcurrentLimit(1)
                .build();

        fetch = Fetch.Impl.getInstance(fetchConfiguration);

        if (getActivity() instanceof OtaFirmwareStartActivity) {
            OtaFirmwareStartActivity act = (OtaFirmwareStartActivity) getActivity();
            String url = act.getDownloadLink();
            // When the link is empty, no download starts and the page just keeps showing its
            // progress bar.
            if (!url.equals("")) {
                File dir = getActivity().getDir("zebuds", Context.MODE_PRIVATE);
                File zipFile = new File(dir, ZIP_FILE_NAME);
                zipDirectory = zipFile.getParent();
                // This runs on the archive's directory before downloading, so files left from an
                // earlier run in that folder are not mixed with the new ones.
                FileHelper.deleteFilesInAFolder(zipDirectory);

                String filePath = zipFile.getAbsolutePath();
                // 1. Start download
                downloadFile(url, filePath);
            }
        }
    }

    @Override
    public void onDestroy() {
        // fetchListener is null when no download was started, so only a listener that was added
        // gets removed. The Fetch instance and the bus subscription are released in every case.
        if (fetchListener != null) {
            fetch.removeListener(fetchListener);
        }
        fetch.close();
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Unzips the first nested zip archive into a new timestamped folder;
     * when no zip archive is left, moves on to the next step.
     */
    @Subscribe
    public void onUnzipCompletedEvent(UnzipCompletedEvent event) {

        boolean started = false ;

        // Each name in this list is passed directly to FileHelper.unzip, so it is used as a path.
        List<String> unzipFileName = event.getZippedFileName() ;
        if (unzipFileName == null) {
            return ;
        }

        // Only the first name containing ".zip" is handled. The loop breaks after it, so one event
        // unzips at most one nested archive.
        for (int i = 0; i < unzipFileName.size(); i++) {
            String name = unzipFileName.get(i);
            if (name.contains(".zip")) {

                // The folder name is whole seconds. For example, 12345678 ms / 1000 = 12345 gives
                // the folder zipDirectory/12345. If that folder already exists, it is reused
                // without mkdirs.
                Long timestamp = System.currentTimeMillis() / 1000;

                String filePath = zipDirectory + File.separator + timestamp.toString();

                File unzippedFileFolder = new File(filePath);
                boolean ret = true;
                if (!unzippedFileFolder.exists()) {
                    ret = unzippedFileFolder.mkdirs();
                }
                // When mkdirs fails, nothing is unzipped, yet started is still set, so this event
                // ends without reaching gotoNextStep.
                if (ret) {
                    String path = unzippedFileFolder.getAbsolutePath();

                    unzippedParnetFolder = unzippedFileFolder;

                    if (!FileHelper.unzip(name, unzippedFileFolder.getAbsolutePath())) {
                        EventBus.getDefault().post(new DownloadAndUnzipFailedEvent());
                    }

                }
                started = true ;
                break;
            }
        }

        // This is reached when no name contains ".zip", including an empty list, and it ends the
        // unpacking.
        if (!started) {
            gotoNextStep();
        }
    }

    /**
     * No need to unzip any more, then goto next step
     */
    private void gotoNextStep() {
        // No nested archive was unzipped (the body held none), so there is no firmware to flash.
        if (unzippedParnetFolder == null) {
            EventBus.getDefault().post(new DownloadAndUnzipFailedEvent());
            return;
        }

        List<String> files = FileHelper.filesInFolder(unzippedParnetFolder.getAbsolutePath());

        String leftFile = "";
        String rightFile = "";

        // Names containing "._" are skipped. A name containing an uppercase "L" becomes leftFile
        // and one containing "R" becomes rightFile, with the last match winning. For example,
        // "fw_L.bin" and "fw_R.bin" fill left and right, while a name containing both letters
        // fills both. If nothing matches, empty strings are passed on, and FragmentLeft checks for
        // empty before connecting.
        for (String file : files) {
            if (!file.contains("._")) {
                if (file.contains("L")) {
                    leftFile = file;
                }
                if (file.contains("R")) {
                    rightFile = file;
                }
            }
        }

        if (getActivity() instanceof OtaFirmwareStartActivity) {
            OtaFirmwareStartActivity act = (OtaFirmwareStartActivity) getActivity();
            act.gotoLeftPage(leftFile, rightFile);
        }
    }

    /**
     * Builds one request and one listener. Of the listener's callbacks, only completion, error and
     * progress act.
     */
    private void downloadFile(String url, String filePath) {

        // Fetch
        Request request = new Request(url, filePath);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);

        fetchListener = new FetchListener() {
            @Override
            public void onQueued(Download download, boolean waitingOnNetwork) {
            }

            @Override
            public void onWaitingNetwork(Download download) {

            }

            @Override
            public void onAdded(Download download) {

            }

            @Override
            public void onCompleted(Download download) {
                // 2. Unzip zip file
                String zippedFilePath = download.getFileUri().getPath();
                // The outer archive is unzipped straight into zipDirectory. A false return posts
                // the failure event; nested archives are handled later in onUnzipCompletedEvent.
                if (!FileHelper.unzip(zippedFilePath, zipDirectory)) {
                    EventBus.getDefault().post(new DownloadAndUnzipFailedEvent());
                }
            }

            @Override
            public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
                EventBus.getDefault().post(new DownloadAndUnzipFailedEvent());
            }

            @Override
            public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock,
                    int totalBlocks) {

            }

            @Override
            public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks,
                    int totalBlocks) {

            }

            @Override
            public void onProgress(Download download, long etaInMilliSeconds,
                    long downloadedBytesPerSecond) {
                int percent = download.getProgress(); // unit: % (0 ~ 100)

                progressBar.setProgress(percent);
            }

            @Override
            public void onPaused(Download download) {

            }

            @Override
            public void onResumed(Download download) {

            }

            @Override
            public void onCancelled(Download download) {

            }

            @Override
            public void onRemoved(Download download) {

            }

            @Override
            public void onDeleted(Download download) {

            }
        };
        fetch.addListener(fetchListener);
        // An enqueue failure posts the same event as a download error, so subscribers handle both
        // alike.
        fetch.enqueue(request, updatedRequest -> {
            // Request was successfully enqueued for download.
        }, error -> {
            // An error occurred enqueuing the request.
            EventBus.getDefault().post(new DownloadAndUnzipFailedEvent());
        });
    }
}
