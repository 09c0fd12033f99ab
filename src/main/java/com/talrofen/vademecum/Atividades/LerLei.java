package com.talrofen.vademecum.Atividades;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.AppUtils;
import com.talrofen.vademecum.contracts.LinkOpener;
import com.talrofen.vademecum.listagem.LawReaderFragment;

import it.sephiroth.android.library.tooltip.Tooltip;

/**
 * Tela de leitura: mostra o LawReaderFragment do texto "id" e, na barra, o contador "i de n" da
 * busca na página.
 */
public class LerLei extends AppCompatActivity implements LinkOpener {

    /** Tag do fragmento de leitura; os eventos da barra levam este valor para chegar a ele. */
    public static final String READER_TAG = "leitura";

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyTheme(this);
        setContentView(R.layout.activity_ler_lei);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("id", getIntent().getIntExtra("id", 0));
            LawReaderFragment fragment = new LawReaderFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_leitura, fragment, READER_TAG)
                    .commit();
        }
    }

    @Override
    public void openLink(String link) {
        getSupportActionBar().setSubtitle(link);
    }

    /**
     * Fim do tutorial de edição: aponta o menu da barra, como a tela principal faz ao fim do seu.
     */
    public void showFinishTooltip() {
        if (toolbar.getChildAt(1) != null) {
            Tooltip.make(this, new Tooltip.Builder(102)
                    .anchor(toolbar.getChildAt(1), Tooltip.Gravity.BOTTOM)
                    .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 4000)
                    .text("Use o menu para marcar, comentar e editar o texto")
                    .withArrow(true)
                    .build()).show();
        }
    }
}
