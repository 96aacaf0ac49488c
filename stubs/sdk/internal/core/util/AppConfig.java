/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package sdk.internal.core.util;

import com.qn.device.bean.FileData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the scale vendor's licence state (its SDK internals are not served): what the last
 * accepted licence file granted. Nothing is granted until a file is accepted.
 */
public class AppConfig {
    public static String APP_ID = "";
    public static long updateTimeStamp = 0;
    public static int fmf = 0;
    public static List<FileData.ModelsBean> modelsList = new ArrayList<>();
    private static boolean physiqueEnabled = false;

    public static void saveFileData(FileData fileData) {
        APP_ID = fileData.getAppId();
        updateTimeStamp = fileData.getUpdateTimeStamp();
        fmf = fileData.getFmf();
        physiqueEnabled = fileData.isPhysique();
        modelsList = new ArrayList<>(fileData.getModels());
    }

    public static boolean isPhysiqueEnabled() {
        return physiqueEnabled;
    }
}
