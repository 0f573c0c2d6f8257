package io.realm;

import java.util.ArrayList;

/**
 * Stands in for Realm's result list: Realm's native core does not load on this host, so the code
 * lists are read from SQLite into this plain list.
 */
public class RealmResults<E> extends ArrayList<E> {
}
