/*
 * Picks the dominant group of pointer readings in two passes: first by angle, then, within the
 * winning group, by otherAngle. Each pass assigns every reading to the first cluster whose running
 * mean is close, or starts a new cluster. It then returns the members of the cluster with the most
 * readings.
 */
package cn.selnorex.appscommtool;

import cn.selnorex.appscommtool.model.PointerReading;
import cn.selnorex.appscommtool.model.ValueCluster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ValueClusterer {
    private static String TAG = "c";

    private static List<PointerReading> cluster(List<PointerReading> list, boolean useAngle) {
        PointerReading reading;
        List<PointerReading> result;
        List<ValueCluster> clusters = new ArrayList<>();

        for (Iterator<PointerReading> it = list.iterator(); it.hasNext(); ) {
            reading = it.next();
            if (clusters.size() == 0) {
                clusters.add(new ValueCluster(useAngle ? reading.angle : reading.otherAngle, reading));
            } else {
                boolean matched = false;
                for (ValueCluster cluster : clusters) {
                    // The gap is truncated to int, so 1.9 joins (1 < 2) but 2.0 starts a new
                    // cluster. Example: angles 10, 11, 30, 10.5 give a cluster at 10 whose mean
                    // becomes 10.5, then a new cluster at 30; the last 10.5 joins the first, which
                    // ends with three members.
                    if ((int) Math.abs(cluster.value - (useAngle ? reading.angle : reading.otherAngle)) < 2) {
                        cluster.count += 1;
                        cluster.sum += (useAngle ? reading.angle : reading.otherAngle);
                        cluster.value = cluster.sum / cluster.count;
                        cluster.members.add(reading);
                        matched = true;
                        break;
                    }
                }

                if (!matched) {
                    clusters.add(new ValueCluster(useAngle ? reading.angle : reading.otherAngle, reading));
                }
            }
        }

        // An empty list throws here, since no cluster exists.
        result = clusters.get(0).members;

        // Collections.sort is stable, so clusters with equal counts keep their creation order and
        // the earliest one wins.
        if (clusters.size() > 1) {
            // Largest cluster first
            Collections.sort(clusters, new Comparator<ValueCluster>() {
                @Override
                public int compare(ValueCluster o1, ValueCluster o2) {
                    return o2.count - o1.count;
                }
            });
            result = clusters.get(0).members;
        }

        return result;
    }

    /**
     * The second pass only sees the readings that won the angle pass.
     */
    public static List<PointerReading> clusterPoints(List<PointerReading> list) {
        return cluster(cluster(list, true), false);
    }
}
