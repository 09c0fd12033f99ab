/*
 * Checks that TextoQueries.saveTexto treats the id as the key, so a second save with the same id
 * replaces the row, and that it fills the normalized title.
 */
package com.talrofen.vademecum.data.queries;

import static org.junit.Assert.assertEquals;

import com.talrofen.vademecum.Models.Texto;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class TextoQueriesTest {

    private final Realm realm = Realm.getDefaultInstance();

    @After
    public void close() {
        realm.close();
    }

    /**
     * Every texto built here has id 5, which is what makes the second save hit the same row.
     */
    private static Texto texto(String titulo) {
        Texto texto = new Texto();
        texto.setId(5);
        texto.setTitulo(titulo);
        texto.setDescricao("Lei 10.406");
        texto.setAtivo(1);
        return texto;
    }

    @Test
    public void savingAnExistingIdUpdatesIt() {
        TextoQueries.saveTexto(realm, texto("Lei 5"));
        TextoQueries.saveTexto(realm, texto("Código Civil."));

        List<Texto> all = realm.where(Texto.class).findAll();
        assertEquals(1, all.size());
        assertEquals("Código Civil.", all.get(0).getTitulo());
        // "Código Civil." becomes "código civil": lower-cased, the final period dropped, the
        // accent kept.
        assertEquals("código civil", all.get(0).getTitulo_normalized());
    }
}
