package io.realm;

import java.util.ArrayList;

/**
 * Stands in for Realm's result list (RealmResults, named i0 in the first commit's code): Realm's
 * native core does not load on this host, so the code lists are read from SQLite into this plain list.
 */
public class i0<E> extends ArrayList<E> {
}
