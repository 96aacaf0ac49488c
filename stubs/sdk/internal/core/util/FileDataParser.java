/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package sdk.internal.core.util;

import com.qn.device.bean.FileData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the scale vendor's licence file parser (its SDK internals are not served): reads
 * the unpacked file as JSON; null when there is nothing to read or it is not such a file.
 */
public class FileDataParser {

    public static FileData parse(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            List<FileData.ModelsBean> models = new ArrayList<>();
            JSONArray array = json.optJSONArray("models");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject model = array.getJSONObject(i);
                models.add(new FileData.ModelsBean(model.getString("internal_model"), model.getString("model")));
            }
            return new FileData(json.getString("app_id"), json.optString("package_name"), json.optInt("server_type"),
                    json.optLong("update_time_stamp"), json.optInt("fmf"), json.optBoolean("physique"), models);
        } catch (JSONException e) {
            return null;
        }
    }
}
