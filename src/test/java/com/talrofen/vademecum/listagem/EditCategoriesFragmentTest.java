/*
 * Exercises EditCategoriesFragment inside MainActivity, opened by firing the drawer's click
 * listener on the first entry of its "Minhas Categorias" group. Tests add, rename, move and delete
 * categories through the fragment's views and dialogs. They read the group back through
 * drawerNames(), which also checks that the bottom quick bar lists the same names. The free limit
 * of three is checked before and after a purchase is placed and revalidated.
 */
package com.talrofen.vademecum.listagem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.talrofen.vademecum.Atividades.MainActivity;
import com.talrofen.vademecum.Atividades.VersaoPRO;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.PreferencesHelper;
import com.talrofen.vademecum.adapters.CategoriaAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The categories screen as MainActivity's drawer opens it; each change must reach the drawer. */
@RunWith(RobolectricTestRunner.class)
public class EditCategoriesFragmentTest {

    /**
     * Kept so close() can take the activity through pause, stop and destroy after each test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EditCategoriesFragment fragment;

    @Before
    public void openFromDrawer() {
        controller = Robolectric.buildActivity(MainActivity.class);
        // Set before setup creates the activity, so the quick bar is built with the user's
        // categories that drawerNames() compares against.
        PreferencesHelper.setQuickBarCustomCategories(controller.get(), true);
        activity = controller.setup().get();
        List<IDrawerItem> items = minhasCategorias().getSubItems();
        // Calls the listener directly with the group's first sub-item, so the drawer need not be
        // open or laid out.
        drawer().getOnDrawerItemClickListener().onItemClick(null, 0, items.get(0));
        idle();
        fragment = (EditCategoriesFragment) activity.getSupportFragmentManager().findFragmentByTag("fragmentRunning");
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Drawer drawer() {
        // Reads MainActivity's private drawer field by reflection, so renaming that field breaks
        // these tests.
        return ReflectionHelpers.getField(activity, "drawer");
    }

    private ExpandableDrawerItem minhasCategorias() {
        for (IDrawerItem item : drawer().getDrawerItems()) {
            if (item instanceof ExpandableDrawerItem && "Minhas Categorias".equals(((Nameable) item).getName().toString())) {
                return (ExpandableDrawerItem) item;
            }
        }
        throw new AssertionError("no Minhas Categorias group");
    }

    /** The user's categories as the drawer lists them, after its "Editar Categorias" entry. */
    private List<String> drawerNames() {
        List<String> names = new ArrayList<>();
        List<IDrawerItem> items = minhasCategorias().getSubItems();
        for (IDrawerItem item : items.subList(1, items.size())) {
            names.add(((Nameable) item).getName().toString());
        }
        AHBottomNavigation bar = activity.getBottomNavigationView();
        // Tab 0 is skipped, and each later tab title must equal the drawer name one place earlier:
        // with names [Penal, Civil], tab 1 reads Penal and tab 2 reads Civil.
        for (int i = 1; i < bar.getItemsCount(); i++) {
            assertEquals(names.get(i - 1), bar.getItem(i).getTitle(activity));
        }
        return names;
    }

    private void add(String title) {
        // The idle lets the added category reach the drawer and the bar before they are read.
        fragment.titleInput.setText(title);
        fragment.addButton.performClick();
        idle();
    }

    private CategoriaAdapter.CategoriaViewHolder row(int position) {
        RecyclerView list = fragment.recyclerView;
        // Measured and laid out by hand at 480 by 800 so holders exist; a position not laid out
        // would give null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return (CategoriaAdapter.CategoriaViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private String snackbarText() {
        return ((TextView) fragment.snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void addsUpToThreeCategoriesRefusingShortAndRepeatedTitles() {
        // Titles under three characters and repeated titles are refused with a snackbar, and the
        // free version stops at three.
        add("Penal");
        assertEquals(Arrays.asList("Penal"), drawerNames());
        add("ab");
        assertEquals("Digite no mínimo 3 caractere para o título", snackbarText());
        add("Penal");
        assertEquals("Já existe uma com este nome", snackbarText());
        add("Civil");
        add("Trabalho");
        assertEquals(3, drawerNames().size());

        // A fourth title is refused: the list keeps three, the limit message is the newest dialog,
        // and the offer dialog shown just before it is still open.
        add("Tributário");
        assertEquals(3, fragment.adapter.getItemCount());
        assertEquals(3, drawerNames().size());
        AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Limite de 3 categorias para a versão gratuita", ((TextView) limit.findViewById(android.R.id.message)).getText().toString());
        AlertDialog pro = (AlertDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertTrue(pro.isShowing());
        assertEquals("Recurso Exclusivo", ((TextView) pro.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());

        // Once a monthly purchase is held and revalidated, the same fourth title is accepted.
        IInAppBillingService.addPurchase(activity, "sku_talrofen_assinatura_mensal_2_99");
        VersaoPRO.revalidateProPurchase(activity);
        idle();
        add("Tributário");
        assertEquals(4, drawerNames().size());
    }

    @Test
    public void renamesDeletesAndMovesThroughTheRows() {
        add("Penal");
        add("Civil");
        add("Trabalho");
        List<String> added = new ArrayList<>(drawerNames());

        // Row 0's edit button opens a dialog; the new title is typed into the fragment's field and
        // confirmed.
        row(0).editar.performClick();
        fragment.editInput.setText("Processo");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        added.set(0, "Processo");
        assertEquals(added, drawerNames());

        // Moving row 2 up swaps it with row 1 in both the drawer and the list; moving row 0 down
        // then swaps rows 0 and 1.
        row(2).moverCima.performClick();
        idle();
        List<String> up = Arrays.asList(added.get(0), added.get(2), added.get(1));
        assertEquals(up, drawerNames());
        assertEquals(up.get(1), row(1).titulo.getText().toString());

        row(0).moverBaixo.performClick();
        idle();
        assertEquals(Arrays.asList(up.get(1), up.get(0), up.get(2)), drawerNames());

        // After delete, tapping the snackbar's action leaves the row gone from both the drawer and
        // the adapter.
        row(0).deletar.performClick();
        fragment.snackbar.getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
        assertEquals(Arrays.asList(up.get(0), up.get(2)), drawerNames());
        assertEquals(2, fragment.adapter.getItemCount());
    }
}
