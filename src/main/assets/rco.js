/*
 * Reader page: taps on a paragraph, and comments. A comment on paragraph "p12" is saved as the
 * edit "c12" (its text in marcacao) and shown in the block "divc12" below the paragraph.
 */
var ACAO_PONTO = 1, ACAO_COMENTARIO = 2;

/* A tap on a paragraph does what the app's current action says. */
function pc(p) {
    switch (TalroFen.getAcao()) {
        case ACAO_PONTO:
            TalroFen.adicionarPonto(p.id, p.textContent.trim());
            break;
        case ACAO_COMENTARIO:
            editarComentario(p);
            break;
    }
}

function blocoComentario(p, id) {
    var bloco = document.getElementById('div' + id);
    if (!bloco) {
        bloco = $('<div class="comentario"><div class="texto"></div><textarea></textarea>'
            + '<button class="salvar">Salvar</button><button class="cancelar">Cancelar</button>'
            + '<button class="apagar">Apagar</button></div>').attr('id', 'div' + id).insertAfter(p)[0];
    }
    return bloco;
}

function mostrarComentario(id, texto) {
    var p = document.getElementById('p' + id.substring(1));
    if (p) {
        $(blocoComentario(p, id)).find('.texto').text(texto || '');
    }
}

function editarComentario(p) {
    var bloco = blocoComentario(p, 'c' + p.id.substring(1));
    $(bloco).addClass('editando').find('textarea').val($(bloco).find('.texto').text()).focus();
}

function salvarComentario(botao) {
    var bloco = $(botao).closest('.comentario'), texto = bloco.find('textarea').val().trim();
    if (!texto) {
        cancelarComentario(botao);
        return;
    }
    var id = bloco.attr('id').substring(3), p = document.getElementById('p' + id.substring(1));
    TalroFen.salvarMarcacao(id, texto, p.textContent.trim());
    bloco.removeClass('editando').find('.texto').text(texto);
    tip('Comentário salvo');
}

/* Leaves the editor; a comment never saved goes away with it. */
function cancelarComentario(botao) {
    var bloco = $(botao).closest('.comentario').removeClass('editando');
    if (!bloco.find('.texto').text()) {
        bloco.remove();
    }
}

/* The app asks first, then removes the block through deletarElementoById. */
function apagarComentario(botao) {
    TalroFen.deletarComentario($(botao).closest('.comentario').attr('id').substring(3));
}

function deletarElementoById(id) {
    $(document.getElementById(id)).remove();
}
