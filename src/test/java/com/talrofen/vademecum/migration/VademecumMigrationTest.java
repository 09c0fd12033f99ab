/*
 * Checks that opening the default Realm over a file saved at schema version 6 migrates it and
 * keeps its rows: the category, the ponto and the lei written in the old file are read back
 * through the app's queries.
 */
package com.talrofen.vademecum.migration;

import static org.junit.Assert.assertEquals;

import com.talrofen.vademecum.Models.Lei;
import com.talrofen.vademecum.data.queries.ActiveEntryQueries;
import com.talrofen.vademecum.data.queries.PontoQueries;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class VademecumMigrationTest {

    /** A file saved at schema version 6, before Texto and Alerta existed. */
    private static final String VERSION_6 = "{'version':6,'classes':{"
            + "'Categoria':[{'codigo':1,'titulo':'Penal','categoria':'cat_penal','ordem':3}],"
            + "'Edicao':[{'leiID':7,'paragrafo':'p1','ordem':0,'identificador':'x'}],"
            + "'Historico':[],'EdicaoChanges':[],"
            + "'Ponto':[{'id':1,'titulo':'Art. 5','paragrafo':'p1','leiID':7}],"
            + "'Lei':[{'titulo':'Codigo Penal'}]}}";

    @Test
    public void anOlderFileIsMigratedWhenOpenedAndKeepsItsData() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "default.realm");
        // Single quotes are swapped for double quotes to give valid JSON; the file is written at
        // Realm's default file name before the first getDefaultInstance, which opens and migrates
        // it.
        FileUtils.write(file, VERSION_6.replace('\'', '"'), "UTF-8");

        Realm realm = Realm.getDefaultInstance();
        // the transform made the old category active, so the category list shows it
        assertEquals("Penal", ActiveEntryQueries.findActiveOrderedByOrdem(realm).get(0).getTitulo());
        // The ponto of lei 7 comes back with its title, so Ponto rows survive the migration.
        assertEquals("Art. 5", PontoQueries.findPontosByLeiSortedByDate(realm, 7).get(0).getTitulo());
        // The single Lei row is kept, not duplicated or dropped.
        assertEquals(1, realm.where(Lei.class).findAll().size());
        realm.close();
    }
}
