/*
 * Stores three notifications in the default Realm, opens the Alertas activity and checks its list.
 * The rows must appear by sent time, newest first, with the HTML markup not shown in the message,
 * and the unread items must be marked read once shown. The realm opened with each test instance is
 * closed after the test.
 */
package com.talrofen.vademecum.Atividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talrofen.vademecum.Models.NotificationItem;
import com.talrofen.vademecum.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class AlertasTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own realm, which
     * close() releases.
     */
    private final Realm realm = Realm.getDefaultInstance();

    @After
    public void close() {
        realm.close();
    }

    private void store(String id, String title, long sent, boolean read) {
        NotificationItem item = new NotificationItem();
        item.setId(id);
        item.setTitle(title);
        // The title is wrapped in bold tags so the test can check that the screen does not show
        // the raw tags.
        item.setMessage("<b>" + title + "</b>");
        item.setCategory("Geral");
        item.setSentTime(sent);
        item.setRead(read);
        // Each item is committed in its own transaction before the activity is built, so it exists
        // when the screen loads.
        realm.beginTransaction();
        realm.copyToRealm(item);
        realm.commitTransaction();
    }

    private NotificationItem item(String id) {
        return realm.where(NotificationItem.class).equalTo("id", id).findFirst();
    }

    @Test
    public void alertsAreListedNewestFirstAndMarkedReadWhenShown() {
        // Inserted out of time order (1000, 3000, 2000) so that the list order proves sorting by
        // sent time; "a" is the only one stored as already read.
        store("a", "Antigo", 1000L, true);
        store("n", "Novo", 3000L, false);
        store("m", "Meio", 2000L, false);

        Alertas alertas = Robolectric.buildActivity(Alertas.class).setup().get();
        RecyclerView list = alertas.findViewById(R.id.recyclerview_alertas);
        // Measuring and laying out the RecyclerView creates its child rows; without this step
        // getChildCount would return 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);

        assertEquals(3, list.getChildCount());
        String[] order = {"Novo", "Meio", "Antigo"};
        for (int i = 0; i < order.length; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.textview_alerta_titulo);
            assertEquals(order[i], title.getText().toString());
        }
        TextView message = list.getChildAt(0).findViewById(R.id.textview_alerta_mensagem);
        assertFalse(message.getText().toString().contains("<b>"));
        // Both items stored unread must now be read.
        assertTrue(item("n").isRead());
        assertTrue(item("m").isRead());
    }
}
