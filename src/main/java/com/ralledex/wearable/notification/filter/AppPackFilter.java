/*
 * Keeps a LitePal table of launcher apps, each with a notification switch and a reminder type, and
 * decides from an in-memory copy whether a package's notification passes. On first init, the
 * stored records are loaded asynchronously and then reconciled with the installed launcher apps on
 * a background thread. Records without an icon path are rebuilt and changed labels are saved. New
 * apps get a PNG icon under iconDir and a saved record, and records whose app is gone are deleted.
 * The survivors fill allPackinfos, and the setters below update both the database row and the
 * matching cached entry.
 */
package com.ralledex.wearable.notification.filter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ralledex.wearable.notification.INotificationFilter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class AppPackFilter implements INotificationFilter {

    /**
     * Filled only by the background sync. The copy-on-write list lets pass() iterate on
     * notification threads while the sync thread appends.
     */
    private List<AppPackInfo> allPackinfos = new CopyOnWriteArrayList<>();

    private static AppPackFilter sInstance;
    /**
     * Absolute path ending in "/icons/", assigned by init.
     */
    public static String iconDir;


    /**
     * Returns before the sync finishes. Until allPackinfos is filled it stays empty, so pass()
     * returns true for every package.
     */
    private AppPackFilter(Context context) {
        LitePal.initialize(context);

        LitePal.findAllAsync(AppPackInfo.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {

                // Icon rendering, file writes and database saves run off the callback thread.
                new Thread(()-> {
                List<ApplicationInfo> infoList = getAllInstalledApplications(context);
                List<ApplicationInfo> changes = new ArrayList<>();
                for (ApplicationInfo info : infoList) {
                    String appName = context.getPackageManager().getApplicationLabel(info).toString();
                    // An app with an empty label is never added to changes, so any stored record
                    // for it is deleted in the removal pass below.
                    if (TextUtils.isEmpty(appName)) {
                        continue;
                    }
                    boolean isNew = true;
                    for (AppPackInfo packInfo : (List<AppPackInfo>) list) {
                        if (packInfo.getPackName().equals(info.packageName)) {
                            isNew = false;
                            // A record with a null icon path, such as one whose icon write failed,
                            // is deleted and handled as a new app so its icon is rendered again.
                            // The loop stops right after the removal.
                            if (packInfo.getImgUrl() == null) {     // 空图片删除重新获取
                                isNew = true;
                                packInfo.delete();
                                ((List<AppPackInfo>) list).remove(packInfo);
                                break;
                            }
                            // appname 更新
                            if (!packInfo.getAppName().equals(appName)) {
                                packInfo.setAppName(appName);
                                packInfo.save();
                            }
                            break;
                        }
                    }

                    // 新应用添加记录
                    if (isNew) {
                        Drawable drawable = context.getPackageManager().getApplicationIcon(info);
                        Bitmap iconBitmap = drawableToBitmap(drawable);
                        BufferedOutputStream out = null;


                        // A random UUID file name gives every rendered icon its own file.
                        String iconPath = iconDir + UUID.randomUUID().toString() + ".png";
                        // A failed write is logged and leaves the path null, so the icon is rebuilt
                        // at the next start.
                        try {
                            out = new BufferedOutputStream(new FileOutputStream(iconPath));
                            iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                            iconPath = null;
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                        // Saved even when iconPath is null.
                        AppPackInfo packInfo = new AppPackInfo(iconPath, appName, 1, info.packageName, 0);

                        packInfo.save();
                        ((List<AppPackInfo>) list).add(packInfo);
                    }
                    // Collects every labelled launcher app, whether new or already stored.
                    changes.add(info);
                }

                // 判断是否有删除app的情况
                for (AppPackInfo packInfo : (List<AppPackInfo>) list) {
                    boolean isDelete = true;

                    for (ApplicationInfo info : changes) {
                        if (packInfo.getPackName().equals(info.packageName)) {
                            isDelete = false;
                            break;
                        }
                    }
                    if (isDelete) {
                        packInfo.delete();
                    } else {
                        allPackinfos.add(packInfo);
                    }
                }}).start();
            }
    });
    }

    /**
     * Only the first call builds the instance and the icon folder; later calls return it and
     * ignore their context.
     */
    public static AppPackFilter init(Context context) {
        if (sInstance == null) {
            sInstance = new AppPackFilter(context);
            iconDir = context.getFilesDir().getAbsolutePath() + "/icons/";
            File dir = new File(iconDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return sInstance;
    }

    /**
     * Null until init has been called.
     */
    public static AppPackFilter getInstance() {
        return sInstance;
    }


    /**
     * Resolves MAIN/LAUNCHER activities. A package with several launcher activities is kept once,
     * using the first one's ApplicationInfo.
     */
    public static List<ApplicationInfo> getAllInstalledApplications(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent, 0);
        List<ApplicationInfo> installedAppList = new ArrayList<>();
        List<String> packages = new ArrayList<>();

        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (!packages.contains(packageName)) {
                installedAppList.add(resolveInfo.activityInfo.applicationInfo);
                packages.add(packageName);
            }
        }
        return installedAppList;
    }

    /**
     * Draws the drawable into a new bitmap of its intrinsic size. A width or height of zero or
     * less, as some drawables report, becomes 1 pixel. Opaque drawables use RGB_565 and all others
     * use ARGB_8888.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // 取drawable的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        //建立对应bitmap
        bitmap = Bitmap.createBitmap(w <= 0 ? 1 : w, h <= 0 ? 1 : h, config);
        //建立对应bitmap的画布
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w <= 0 ? 1 : w, h <= 0 ? 1 : h);
        //把drawable内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 根据包名过滤指定包名
     *
     * @param pkgname 包名
     */
    @Override
    public boolean pass(String pkgname, String title, String text) {
        // Blocks only when a cached record matches the package and its isEnable is not 1. A
        // package with no cached record passes.
        for (int i = 0; i < allPackinfos.size(); i++) {
            AppPackInfo packInfo = allPackinfos.get(i);
            if (packInfo.getPackName().equals(pkgname) && packInfo.getIsEnable() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Receives every stored record as read from the database, not the cache.
     */
    public interface NotificationListener {
        void getNotificationCallback(List<AppPackInfo> list);
    }

    public void getAllNotification(NotificationListener listener) {
        LitePal.findAllAsync(AppPackInfo.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {
                    listener.getNotificationCallback((List<AppPackInfo>) list);
            }
        });
    }

    /**
     * 改变app通知开关
     */
    public void changeOpenStatus(boolean status, String packName) {
        // Synchronous query on the caller's thread. Only the first matching row is changed, and
        // nothing happens if there is none. The cached entry is updated as well so that pass()
        // sees the new switch at once.
        List<AppPackInfo> list = LitePal.where("packname = ?", packName).find(AppPackInfo.class);

        if (list.size() > 0) {
            AppPackInfo packInfo = list.get(0);
            packInfo.setIsEnable(status ? 1 : 0);
            packInfo.save();
            for (AppPackInfo app : allPackinfos) {
                if (app.getPackName().equals(packInfo.getPackName())) {
                    app.setIsEnable(status ? 1 : 0);
                    break;
                }
            }

        }
    }

    /**
     * 设置所有app通知开关
     */
    public void switchAll(boolean status) {
        // Writes isEnable on all rows, then mirrors the value into every cached entry.
        ContentValues values = new ContentValues();
        values.put("isEnable", status ? 1 : 0);
        String where = "";
        LitePal.updateAll(AppPackInfo.class, values, new String[]{where});

        for (AppPackInfo packInfo : allPackinfos) {
            packInfo.setIsEnable(status ? 1 : 0);
        }
    }

    /**
     * 获取当前通知的提醒类型
     */
    public int getReminderType(String packName) {
        // Reads the database, not the cache, and returns 0 for a package with no record.
        List<AppPackInfo> list = LitePal.where("packname = ?", packName).find(AppPackInfo.class);
        if (list.size() == 0) {
            return 0;
        }
        return list.get(0).getReminderType();
    }

    /**
     * Same pattern as changeOpenStatus: the first matching row is saved, then the cached entry is
     * updated.
     */
    public void setReminderType(int type, String packName) {
        List<AppPackInfo> list = LitePal.where("packname = ?", packName).find(AppPackInfo.class);

        if (list.size() > 0) {
            AppPackInfo packInfo = list.get(0);
            packInfo.setReminderType(type);
            packInfo.save();
            for (AppPackInfo app : allPackinfos) {
                if (app.getPackName().equals(packInfo.getPackName())) {
                    app.setReminderType(type);
                    break;
                }
            }

        }
    }
}
