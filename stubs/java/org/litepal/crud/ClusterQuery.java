// Part of the stand-in for LitePal (not served by a registry): the query that DataSupport.where(...)
// and DataSupport.order(...) start; the app's clause is used as given, its values as parameters.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    String where;
    String[] args;
    String order;

    ClusterQuery() {
    }

    public ClusterQuery order(String column) {
        order = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Store.query(modelClass, where, args, order, null);
    }
}
