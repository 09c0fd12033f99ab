/*
 * Case-insensitive substring search over Texto lists, reached only through the shared instance.
 */
package com.talrofen.vademecum.Utils

import com.talrofen.vademecum.Models.Texto
import java.util.Locale

class TextoFilter private constructor() {
    fun filter(termos: String, busca: List<Texto>): List<Texto> {
        val alvo = termos.lowercase(Locale.getDefault())
        // Keeps items, in input order, where any non-null titulo, descricao, normalized form, tags
        // or numero text contains alvo; an empty termos keeps every item.
        return busca.filter { texto ->
            listOfNotNull(
                texto.titulo,
                texto.titulo_normalized,
                texto.descricao,
                texto.descricao_normalized,
                texto.tags,
                texto.numero.toString()
            ).any { it.lowercase(Locale.getDefault()).contains(alvo) }
        }
    }

    companion object {
        val instance = TextoFilter()
    }
}
