package com.talrofen.vademecum.data.queries;

import static org.junit.Assert.assertEquals;

import com.talrofen.vademecum.Models.Texto;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class TextoQueriesTest {

    private final Realm realm = Realm.getDefaultInstance();

    @After
    public void close() {
        realm.close();
    }

    private void save(int id, int ativo, int favorito, int byUser, long opened, String categorias) {
        Texto texto = new Texto();
        texto.setId(id);
        texto.setTitulo("Lei " + id);
        texto.setDescricao("Texto " + id);
        texto.setAtivo(ativo);
        texto.setFavorito(favorito);
        texto.setByUser(byUser);
        texto.setData_da_ultima_vez_aberto(opened);
        texto.setCategorias(categorias);
        TextoQueries.saveTexto(realm, texto);
    }

    private static List<Integer> ids(List<Texto> textos) {
        List<Integer> ids = new ArrayList<>();
        for (Texto texto : textos) {
            ids.add(texto.getId());
        }
        return ids;
    }

    @Test
    public void eachTextListShowsItsTexts() {
        save(4, 1, 0, 0, 100L, "[cat_penal]");
        save(1, 1, 1, 0, 200L, "[cat_civil]");
        save(2, 1, 0, 1, 0L, "[mycat_meus]");
        save(3, 0, 1, 0, 300L, "[cat_civil]");

        assertEquals(Arrays.asList(1, 2, 4), ids(TextoQueries.findActiveSortedById(realm)));
        assertEquals(Arrays.asList(1), ids(TextoQueries.findFavoritos(realm)));
        assertEquals(Arrays.asList(2), ids(TextoQueries.findTextosByUser(realm)));
        assertEquals(Arrays.asList(3), ids(TextoQueries.findInactiveTextos(realm)));
        assertEquals(Arrays.asList(1, 4), ids(TextoQueries.findRecentlyOpened(realm)));
        assertEquals(Arrays.asList(1), ids(TextoQueries.findTextosByCategoria(realm, "cat_civil")));
    }

    @Test
    public void savingAnExistingIdUpdatesIt() {
        save(5, 1, 0, 0, 0L, "[]");
        Texto update = new Texto();
        update.setId(5);
        update.setTitulo("Código Civil.");
        update.setDescricao("Lei 10.406");
        update.setAtivo(1);
        TextoQueries.saveTexto(realm, update);

        List<Texto> all = realm.where(Texto.class).findAll();
        assertEquals(1, all.size());
        assertEquals("Código Civil.", all.get(0).getTitulo());
        assertEquals("código civil", all.get(0).getTitulo_normalized());
    }
}
