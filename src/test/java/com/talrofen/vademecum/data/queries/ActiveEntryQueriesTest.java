/*
 * Checks ActiveEntryQueries against Categoria rows with mixed ativo flags. It covers listing
 * active rows sorted by ordem, lookup by title and by category tag, and deletion by id, all of
 * which skip inactive rows.
 */
package com.talrofen.vademecum.data.queries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talrofen.vademecum.Models.Categoria;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;
import io.realm.RealmResults;

@RunWith(RobolectricTestRunner.class)
public class ActiveEntryQueriesTest {

    /**
     * JUnit makes a new instance per test, so each test opens its own Realm and closes it
     * afterwards.
     */
    private final Realm realm = Realm.getDefaultInstance();

    @After
    public void close() {
        realm.close();
    }

    private void add(String titulo, String id, boolean ativo, int ordem) {
        Categoria category = new Categoria();
        category.setTitulo(titulo);
        category.setCategoria("mycat_" + titulo);
        category.setId(id);
        category.setAtivo(ativo);
        category.setOrdem(ordem);
        realm.beginTransaction();
        realm.copyToRealm(category);
        realm.commitTransaction();
    }

    @Test
    public void onlyActiveCategoriesAreListedInOrderAndDeleted() {
        add("Penal", "p", true, 2);
        add("Civil", "c", true, 1);
        add("Antiga", "a", false, 0);

        // Sorted ascending by ordem: Civil (1) before Penal (2), with the inactive Antiga (0) left
        // out.
        RealmResults<Categoria> active = ActiveEntryQueries.findActiveOrderedByOrdem(realm);
        assertEquals(2, active.size());
        assertEquals("Civil", active.get(0).getTitulo());
        assertEquals("Penal", active.get(1).getTitulo());
        assertNull(ActiveEntryQueries.findActiveByTitulo(realm, "Antiga"));
        assertEquals("p", ActiveEntryQueries.findActiveByCategoria(realm, "mycat_Penal").getId());

        // Deleting the inactive id does nothing, while deleting "c" removes it. The earlier
        // RealmResults is live, so it drops to one row, and the table still holds Penal and
        // Antiga.
        ActiveEntryQueries.deleteActiveById(realm, "a");
        ActiveEntryQueries.deleteActiveById(realm, "c");
        assertEquals(1, active.size());
        assertEquals(2, realm.where(Categoria.class).findAll().size());
    }
}
