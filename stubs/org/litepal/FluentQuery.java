/*
 * Stand-in for LitePal's query builder (see LitePal): a where clause run against an entity's table.
 */
package org.litepal;

import org.litepal.crud.LitePalSupport;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String where = conditions.length == 0 || conditions[0].isEmpty() ? null : conditions[0];
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return LitePalSupport.query(modelClass, where, args);
    }
}
