/*
 * Upgrades a Realm database schema step by step from its stored version, with one block for each
 * version from 0 to 8. Each block tests the local version value, applies that step's changes, then
 * increments it, so a database stored at version 3 runs the blocks for 3 through 8 in order within
 * a single call and ends at 9. Every step creates classes or adds fields; the step from 7 also
 * fills new Categoria flags for existing rows and removes the primary key of Ponto.
 */
package com.talrofen.vademecum.migration;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class VademecumMigration implements RealmMigration {

    /**
     * schema version the migrations bring the database up to
     */
    public static int SCHEMA_VERSION = 9;

    /**
     * version is a local copy advanced block by block, so the blocks must stay in ascending order
     * and each must end with version++, or every later step is skipped.
     */
    @Override
    public void migrate(DynamicRealm realm, long version, long newVersion) {

        RealmSchema schema = realm.getSchema();
        // Categoria starts with int and String fields only; its id, ativo and visible fields
        // arrive in the step from 7.
        if (version == 0) {
            schema.create("Categoria")
                    .addField("codigo", int.class)
                    .addField("titulo", String.class)
                    .addField("categoria", String.class)
                    .addField("ordem", int.class);
            version++;
        }

        if (version == 1) {
            // Edicao is not created by any step here, so it must already exist in the stored
            // schema before this step runs.
            RealmObjectSchema edicoes = schema.get("Edicao");
            edicoes.addField("ordem", int.class);
            version++;
        }

        if (version == 2) {
            // Historico gets an int primary key, so ids must be unique among its rows.
            RealmObjectSchema historico = schema.create("Historico");
            historico.addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("titulo", String.class);
            version++;
        }

        if (version == 3) {
            // Ponto starts with an int primary key on id; the step from 7 removes that key again.
            RealmObjectSchema marcadores = schema.create("Ponto");
            marcadores.addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("titulo", String.class)
                    .addField("paragrafo", String.class)
                    .addField("leiID", int.class);
            version++;
        }

        if (version == 4) {
            RealmObjectSchema edicoes = schema.get("Edicao");
            edicoes.addField("identificador", String.class);
            version++;
        }

        if (version == 5) {
            RealmObjectSchema edicaoHistorico = schema.create("EdicaoChanges");
            edicaoHistorico.addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("leiID", int.class)
                    .addField("paragrafo", String.class);
            version++;
        }

        if (version == 6) {
            // Lei, like Edicao, is not created in these steps and must already exist.
            RealmObjectSchema leis = schema.get("Lei");
            leis.addField("checked", boolean.class);
            version++;
        }

        if (version == 7) {
            // No transform follows this field, so existing Categoria rows get no value set for id
            // here.
            schema.get("Categoria").addField("id", String.class);

            // transform calls apply once for each stored Categoria object, so existing rows read
            // ativo as true rather than the field's default; the visible field below gets the same
            // treatment.
            schema.get("Categoria").addField("ativo", boolean.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("ativo", Boolean.valueOf(true));
                        }
                    });

            schema.get("Categoria").addField("visible", boolean.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("visible", Boolean.valueOf(true));
                        }
                    });

            final RealmObjectSchema edicoes = schema.get("Edicao");
            edicoes.addField("criada_em", long.class);

            // The key is dropped before the new fields are added, which lets several Ponto rows
            // share one id from then on.
            schema.get("Ponto").removePrimaryKey();
            schema.get("Ponto").addField("data", long.class);
            schema.get("Ponto").addField("identificador", String.class);

            // Texto is created here with its full field set, so the only later change to it is the
            // uid field in the step from 8.
            final RealmObjectSchema texto = schema.create("Texto");
            texto.addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("titulo", String.class)
                    .addField("titulo_normalized", String.class)
                    .addField("descricao", String.class)
                    .addField("descricao_normalized", String.class)
                    .addField("tags", String.class)
                    .addField("categorias", String.class)
                    .addField("ativo", int.class)
                    .addField("favorito", int.class)
                    .addField("data_atualizado", long.class)
                    .addField("ordem", int.class)
                    .addField("url", String.class)
                    .addField("numero", int.class)
                    .addField("versao", int.class)
                    .addField("checked", boolean.class)
                    .addField("data_da_ultima_vez_aberto", long.class)
                    .addField("data_do_texto", long.class)
                    .addField("quantidade_de_vezes_aberto", int.class)
                    .addField("byUser", int.class);

            // Alerta is keyed by a String id, unlike the int primary keys of Historico, Ponto,
            // EdicaoChanges and Texto.
            final RealmObjectSchema alert = schema.create("Alerta");
            alert.addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("titulo", String.class)
                    .addField("mensagem", String.class)
                    .addField("nivel", int.class)
                    .addField("topico", String.class)
                    .addField("seen", boolean.class)
                    .addField("seen_date", long.class)
                    .addField("sent_date", long.class)
                    .addField("received_date", long.class);

            version++;
        }

        if (version == 8) {
            // This step leaves version at 9, the last value any block handles; a database stored
            // at a higher version passes every check unchanged.
            RealmObjectSchema leis = schema.get("Texto");
            leis.addField("uid", String.class);

            version++;
        }


    }

}
