/*
 * Reader page: loading of the edits, the index, links, reading aloud and the PDF. The page talks
 * to the app through TalroFen. This file runs before jQuery, which the functions below use only
 * once they are called.
 */
var SEPARADOR_ARTIGOS = 'l31f4c1l';

window.addEventListener('load', function () {
    TalroFen.onTextoLoaded();
});
TalroFen.onTextoLoading();

/* A paragraph from its id ("p12") or the element itself. */
function paragrafo(x) {
    return x && x.nodeType ? x : document.getElementById(String(x));
}

/* The formatted paragraph (p.paragrafo) holding a node, or null. */
function paragrafoDe(no) {
    while (no && !(no.nodeType === 1 && no.classList.contains('paragrafo'))) {
        no = no.parentNode;
    }
    return no;
}

/* Text reduced to lower-case letters and digits, so that a paragraph still matches the copy saved
   with its edit however that copy was normalized (case, accents, punctuation, escapes). */
function comparavel(texto) {
    return String(texto || '')
        .replace(/\\u([0-9a-fA-F]{4})/g, function (m, hex) { return String.fromCharCode(parseInt(hex, 16)); })
        .normalize('NFD').replace(/[\u0300-\u036f]/g, '')
        .toLowerCase().replace(/[^a-z0-9]/g, '');
}

/* The edits' JSON; when it comes escaped once more for a script literal, that layer goes first. */
function lerEdicoes(json) {
    try {
        return JSON.parse(json);
    } catch (e) {
        return JSON.parse(JSON.parse('"' + json.replace(/\\'/g, "'") + '"'));
    }
}

/* Shows the stored edits (Edicao rows as JSON): comments, then markings. */
function bigLoad(json, linksAtivos) {
    var edicoes = json ? lerEdicoes(json) : [];
    var marcacoes = [], semMatch = [], i;
    TalroFen.onEdicoesLoadStarted();
    toggleLinks(linksAtivos);
    for (i = 0; i < edicoes.length; i++) {
        if (String(edicoes[i].paragrafo).charAt(0) === 'c') {
            mostrarComentario(edicoes[i].paragrafo, edicoes[i].marcacao);
        } else {
            marcacoes.push(edicoes[i]);
        }
        TalroFen.onEdicoesLoadProgressed(String(Math.round((i + 1) * 100 / edicoes.length)));
    }
    TalroFen.onMarcacoesLoadStarted();
    for (i = 0; i < marcacoes.length; i++) {
        if (!carregarMarcacao(marcacoes[i])) {
            semMatch.push(marcacoes[i].paragrafo);
        }
        TalroFen.onMarcacoesLoadProgressed(i, marcacoes.length);
    }
    TalroFen.onMarcacoesLoadFinished(semMatch.join(','));
    TalroFen.repaintWebView();
    TalroFen.onEdicoesLoadFinished(String(edicoes.length));
}

/* Links, comment and marking buttons; a link opens only while the app says links are active. */
function bindCommands() {
    $('#contentRoot').off('.leitura')
        .on('click.leitura', 'a', function (evento) {
            if (!TalroFen.isLinksActive()) {
                evento.preventDefault();
            }
        })
        .on('click.leitura', '.comentario .salvar', function () { salvarComentario(this); })
        .on('click.leitura', '.comentario .cancelar', function () { cancelarComentario(this); })
        .on('click.leitura', '.comentario .apagar', function () { apagarComentario(this); })
        .on('click.leitura', '.conflito .manter', function () { manterMarcacao(this); })
        .on('click.leitura', '.conflito .descartar', function () { descartarMarcacao(this); })
        .on('click.leitura', '.conflito .pq', function () { TalroFen.pqfazerisso(); });
}

function toggleLinks(ativos) {
    document.getElementById('contentRoot').classList.toggle('semlinks', !ativos);
}

function irParagrafo(x) {
    var p = paragrafo(x);
    if (p) {
        p.scrollIntoView();
        p.classList.remove('ir');
        void p.offsetWidth;
        p.classList.add('ir');
    }
}

/* Goes to the index paragraph named as in getAllArtigos; the second argument ("nulo") is unused. */
function irArtigo(nome) {
    var indices = document.querySelectorAll('p.indice');
    for (var i = 0; i < indices.length; i++) {
        if (indices[i].getAttribute('name') === nome) {
            irParagrafo(indices[i]);
            return;
        }
    }
}

/* The index: the name of every article or "súmula" paragraph, in page order. */
function getAllArtigos() {
    var nomes = [];
    $('p.indice').each(function () {
        if (this.getAttribute('name')) {
            nomes.push(this.getAttribute('name'));
        }
    });
    TalroFen.listarArtigos(nomes.join(SEPARADOR_ARTIGOS));
}

function ouvirSelecao() {
    TalroFen.falarSelecao(window.getSelection().toString());
}

function getAllParagraphsToAudioSequence() {
    TalroFen.falarSelecao($('p.paragrafo').map(function () {
        return this.textContent.trim();
    }).get().join('\n'));
}

/* Hands the text with its markings and comments, as XHTML, to the app that writes the PDF. */
function gerarPDF() {
    TalroFen.onPDFGeneratorStarted();
    var copia = document.getElementById('contentRoot').cloneNode(true);
    $(copia).find('script, link, button, textarea, .conflito, #tip').remove();
    TalroFen.onPDFGeneratorProgressed('<html><head></head><body>'
        + new XMLSerializer().serializeToString(copia) + '</body></html>');
}

/* After a zoom, the text wraps to the width that is visible. */
function recalculateWidth() {
    var largura = window.visualViewport ? window.visualViewport.width : window.innerWidth;
    document.getElementById('contentRoot').style.maxWidth = largura + 'px';
}
