package com.talrofen.vademecum.migration;

import io.realm.ad;
import io.realm.ag;
import io.realm.g;
import io.realm.h;
import io.realm.k;
import io.realm.z;

/**
 * Steps run in sequence: a database stored at version 6 runs the blocks for 6, 7 and 8 and ends at
 * 9, matching SCHEMA_VERSION.
 */
public class VademecumMigration implements z {

    /**
     * schema version the migrations bring the database up to
     */
    public static int SCHEMA_VERSION = 9;

    @Override
    public void a(g realm, long version, long newVersion) {

        ag schema = realm.m();
        if (version == 0) {
            // Type and field names are plain strings; later steps look them up by the same text,
            // so they must match exactly.
            schema.b("Categoria")
                    .b("codigo", int.class)
                    .b("titulo", String.class)
                    .b("categoria", String.class)
                    .b("ordem", int.class);
            // Every block must increment version; without it, no later block would run.
            version++;
        }

        if (version == 1) {
            ad edicoes = schema.a("Edicao");
            edicoes.b("ordem", int.class);
            version++;
        }

        if (version == 2) {
            ad historico = schema.b("Historico");
            historico.b("id", int.class, k.PRIMARY_KEY)
                    .b("titulo", String.class);
            version++;
        }

        if (version == 3) {
            ad marcadores = schema.b("Ponto");
            marcadores.b("id", int.class, k.PRIMARY_KEY)
                    .b("titulo", String.class)
                    .b("paragrafo", String.class)
                    .b("leiID", int.class);
            version++;
        }

        if (version == 4) {
            ad edicoes = schema.a("Edicao");
            edicoes.b("identificador", String.class);
            version++;
        }

        if (version == 5) {
            ad edicaoHistorico = schema.b("EdicaoChanges");
            edicaoHistorico.b("id", int.class, k.PRIMARY_KEY)
                    .b("leiID", int.class)
                    .b("paragrafo", String.class);
            version++;
        }

        if (version == 6) {
            ad leis = schema.a("Lei");
            leis.b("checked", boolean.class);
            version++;
        }

        // The largest step. All of its changes apply before version becomes 8.
        if (version == 7) {
            schema.a("Categoria").b("id", String.class);

            schema.a("Categoria").b("ativo", boolean.class)
                    .b(new ad.b_2() {
                        @Override
                        public void a(h obj) {
                            // Sets ativo to true on the object it receives; visible below gets the
                            // same value.
                            obj.a("ativo", Boolean.valueOf(true));
                        }
                    });

            schema.a("Categoria").b("visible", boolean.class)
                    .b(new ad.b_2() {
                        @Override
                        public void a(h obj) {
                            obj.a("visible", Boolean.valueOf(true));
                        }
                    });

            final ad edicoes = schema.a("Edicao");
            edicoes.b("criada_em", long.class);

            schema.a("Ponto").f();
            schema.a("Ponto").b("data", long.class);
            schema.a("Ponto").b("identificador", String.class);

            final ad texto = schema.b("Texto");
            texto.b("id", int.class, k.PRIMARY_KEY)
                    .b("titulo", String.class)
                    .b("titulo_normalized", String.class)
                    .b("descricao", String.class)
                    .b("descricao_normalized", String.class)
                    .b("tags", String.class)
                    .b("categorias", String.class)
                    .b("ativo", int.class)
                    .b("favorito", int.class)
                    .b("data_atualizado", long.class)
                    .b("ordem", int.class)
                    .b("url", String.class)
                    .b("numero", int.class)
                    .b("versao", int.class)
                    .b("checked", boolean.class)
                    .b("data_da_ultima_vez_aberto", long.class)
                    .b("data_do_texto", long.class)
                    .b("quantidade_de_vezes_aberto", int.class)
                    .b("byUser", int.class);

            final ad alert = schema.b("Alerta");
            alert.b("id", String.class, k.PRIMARY_KEY)
                    .b("titulo", String.class)
                    .b("mensagem", String.class)
                    .b("nivel", int.class)
                    .b("topico", String.class)
                    .b("seen", boolean.class)
                    .b("seen_date", long.class)
                    .b("sent_date", long.class)
                    .b("received_date", long.class);

            version++;
        }

        // New steps go after this block, and SCHEMA_VERSION must be raised to the version they end
        // at.
        if (version == 8) {
            ad leis = schema.a("Texto");
            leis.b("uid", String.class);

            version++;
        }


    }

}
