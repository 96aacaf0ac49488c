/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the scale vendor's licence file contents (its SDK internals are not served),
 * written from its callers: the licensed app id and packages, the server mode, the file's time
 * stamp and the licensed scale models.
 */
public class FileData {
    private String appId;
    private String packageNameArray;
    private int serverType;
    private long updateTimeStamp;
    private int fmf;
    private boolean physique;
    private List<ModelsBean> models = new ArrayList<>();

    public FileData(String appId, String packageNameArray, int serverType, long updateTimeStamp, int fmf, boolean physique, List<ModelsBean> models) {
        this.appId = appId;
        this.packageNameArray = packageNameArray;
        this.serverType = serverType;
        this.updateTimeStamp = updateTimeStamp;
        this.fmf = fmf;
        this.physique = physique;
        this.models = models;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Licensed package names, separated by commas; empty for any package.
     */
    public String getPackageNameArray() {
        return packageNameArray;
    }

    /**
     * 0 when the licence is checked with the vendor's server as well.
     */
    public int getServerType() {
        return serverType;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public int getFmf() {
        return fmf;
    }

    public boolean isPhysique() {
        return physique;
    }

    public List<ModelsBean> getModels() {
        return models;
    }

    @Override
    public String toString() {
        return "FileData{appId=" + appId + ", packageNameArray=" + packageNameArray + ", serverType=" + serverType
                + ", updateTimeStamp=" + updateTimeStamp + ", models=" + models.size() + "}";
    }

    public static class ModelsBean {
        private final String internalModel;
        private final String model;

        public ModelsBean(String internalModel, String model) {
            this.internalModel = internalModel;
            this.model = model;
        }

        public String getInternalModel() {
            return internalModel;
        }

        public String getModel() {
            return model;
        }
    }
}
