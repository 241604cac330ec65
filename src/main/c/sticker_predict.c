/*
 * libsticker_predict: the n-gram prediction and correction engine behind
 * com.velronix.stickerdictionary (StickerDictNative, PredictionWrapper, CorrectorWrapper,
 * DictionaryManager).
 *
 * Dictionary files are UTF-8 text, one entry a line, "text<TAB>count":
 *   unigram      "word<TAB>count"
 *   two-gram     "w1 w2<TAB>count"
 *   three-gram   "w1 w2 w3<TAB>count"
 *   user_dict.gr "word<TAB>count" (may be empty; rewritten after every edit)
 * A line without a count counts 1; empty lines and lines starting with '#' are skipped.
 * Words match ignoring case; results keep the dictionary spelling, capitalised like the typed
 * word. One read-write lock guards the model: queries share it, loads and edits take it alone.
 */
#define _POSIX_C_SOURCE 200809L   /* pthread_rwlock_t under -std=c99 */
#include <jni.h>
#include <limits.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_CP 48              /* longest word, in code points */
#define MAX_RESULT 64          /* cap for the maxResult a handle may ask for */
#define USER_WORD_COUNT 1000   /* weight of a word the user added by hand */

typedef struct {
    char *key;       /* lowercased word (unigram, user) or lowercased context (n-grams) */
    uint32_t *orig;  /* word as spelled in the file */
    uint32_t *low;   /* lowercased word */
    int n;
    long count;
    int next;        /* n-grams: next follower of the same context, -1 ends the chain */
} Term;

typedef struct { char **keys; int *values; int cap, used; } Map;
typedef struct { Term *terms; int count, cap; Map index; } Table;
typedef struct { int max_result; volatile int stop; } Handle;
typedef struct { const Term *term; int dist; long tri, bi, uni; } Cand;
typedef struct { Cand c[MAX_RESULT]; int n, max; } Top;
typedef struct { uint32_t cp[3][MAX_CP]; int n[3]; int count; int trailing_space; } Input;

static Table g_uni, g_two, g_three, g_user;
static char *g_user_path;
static pthread_rwlock_t g_lock = PTHREAD_RWLOCK_INITIALIZER;

/* ---- text ---- */

static uint32_t lower_cp(uint32_t c) {
    if ((c >= 'A' && c <= 'Z') || (c >= 0xC0 && c <= 0xDE && c != 0xD7)) return c + 32;
    if (c == 0x130) return 'i';
    if (c == 0x178) return 0xFF;
    if (c == 0x1E9E) return 0xDF;
    if (((c >= 0x100 && c <= 0x137) || (c >= 0x14A && c <= 0x177) || (c >= 0x218 && c <= 0x21B)
         || (c >= 0x460 && c <= 0x481) || (c >= 0x48A && c <= 0x4BF)) && c % 2 == 0) return c + 1;
    if (((c >= 0x139 && c <= 0x148) || (c >= 0x179 && c <= 0x17E)) && c % 2 == 1) return c + 1;
    if ((c >= 0x391 && c <= 0x3AB && c != 0x3A2) || (c >= 0x410 && c <= 0x42F)) return c + 32;
    if (c >= 0x400 && c <= 0x40F) return c + 80;
    if (c >= 0x531 && c <= 0x556) return c + 48;
    return c;
}

static uint32_t upper_cp(uint32_t c) {
    if ((c >= 'a' && c <= 'z') || (c >= 0xE0 && c <= 0xFE && c != 0xF7)) return c - 32;
    if (c == 0xFF) return 0x178;
    if (c == 0x131) return 'I';
    if (((c >= 0x101 && c <= 0x137) || (c >= 0x14B && c <= 0x177) || (c >= 0x219 && c <= 0x21B)
         || (c >= 0x461 && c <= 0x481) || (c >= 0x48B && c <= 0x4BF)) && c % 2 == 1) return c - 1;
    if (((c >= 0x13A && c <= 0x148) || (c >= 0x17A && c <= 0x17E)) && c % 2 == 0) return c - 1;
    if ((c >= 0x3B1 && c <= 0x3CB && c != 0x3C2) || (c >= 0x430 && c <= 0x44F)) return c - 32;
    if (c >= 0x450 && c <= 0x45F) return c - 80;
    if (c >= 0x561 && c <= 0x586) return c - 48;
    return c;
}

static int is_space(uint32_t c) { return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == 0xA0; }

/* Decodes UTF-8; a byte that starts no valid sequence is taken as Latin-1. -1 when over max. */
static int utf8_decode(const char *text, int len, uint32_t *out, int max) {
    const unsigned char *s = (const unsigned char *) text;
    int i = 0, n = 0;
    while (i < len) {
        uint32_t c = s[i];
        int extra = c >= 0xF0 && c < 0xF8 ? 3 : c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0, k;
        if (c >= 0xF8) extra = 0;
        for (k = 1; k <= extra; k++) if (i + k >= len || (s[i + k] & 0xC0) != 0x80) break;
        if (extra && k > extra) {
            c &= 0x3F >> extra;
            for (k = 1; k <= extra; k++) c = (c << 6) | (s[i + k] & 0x3F);
            i += extra + 1;
        } else i++;
        if (n == max) return -1;
        out[n++] = c;
    }
    return n;
}

static int utf8_encode(const uint32_t *cp, int n, char *out) {
    int len = 0, i;
    for (i = 0; i < n; i++) {
        uint32_t c = cp[i];
        if (c < 0x80) out[len++] = (char) c;
        else if (c < 0x800) { out[len++] = (char) (0xC0 | c >> 6); out[len++] = (char) (0x80 | (c & 0x3F)); }
        else if (c < 0x10000) {
            out[len++] = (char) (0xE0 | c >> 12); out[len++] = (char) (0x80 | ((c >> 6) & 0x3F));
            out[len++] = (char) (0x80 | (c & 0x3F));
        } else {
            out[len++] = (char) (0xF0 | c >> 18); out[len++] = (char) (0x80 | ((c >> 12) & 0x3F));
            out[len++] = (char) (0x80 | ((c >> 6) & 0x3F)); out[len++] = (char) (0x80 | (c & 0x3F));
        }
    }
    out[len] = 0;
    return len;
}

/* Lowercase UTF-8 key of n code points; out holds at least 4 * n + 1 bytes. */
static void make_key(const uint32_t *cp, int n, char *out) {
    uint32_t low[3 * MAX_CP];
    int i;
    for (i = 0; i < n && i < 3 * MAX_CP; i++) low[i] = lower_cp(cp[i]);
    utf8_encode(low, i, out);
}

/* ---- hash map: string key -> int ---- */

static uint32_t hash_str(const char *s) {
    uint32_t h = 2166136261u;
    while (*s) { h ^= (unsigned char) *s++; h *= 16777619u; }
    return h;
}

static int map_get(const Map *m, const char *key) {
    uint32_t i;
    if (m->cap == 0) return -1;
    for (i = hash_str(key) & (m->cap - 1); m->keys[i]; i = (i + 1) & (m->cap - 1))
        if (strcmp(m->keys[i], key) == 0) return m->values[i];
    return -1;
}

/* The map keeps the key pointer (owned by a Term); an existing key gets the new value. */
static int map_put(Map *m, char *key, int value) {
    uint32_t i;
    if (2 * (m->used + 1) > m->cap) {
        Map bigger = { NULL, NULL, m->cap ? 2 * m->cap : 64, 0 };
        int j;
        bigger.keys = calloc(bigger.cap, sizeof(char *));
        bigger.values = malloc(bigger.cap * sizeof(int));
        if (!bigger.keys || !bigger.values) { free(bigger.keys); free(bigger.values); return 0; }
        for (j = 0; j < m->cap; j++) if (m->keys[j]) map_put(&bigger, m->keys[j], m->values[j]);
        free(m->keys); free(m->values);
        *m = bigger;
    }
    for (i = hash_str(key) & (m->cap - 1); m->keys[i]; i = (i + 1) & (m->cap - 1))
        if (strcmp(m->keys[i], key) == 0) { m->values[i] = value; return 1; }
    m->keys[i] = key; m->values[i] = value; m->used++;
    return 1;
}

/* ---- tables ---- */

static void table_free(Table *t) {
    int i;
    for (i = 0; i < t->count; i++) { free(t->terms[i].key); free(t->terms[i].orig); }
    free(t->terms); free(t->index.keys); free(t->index.values);
    memset(t, 0, sizeof(Table));
}

/* Appends a term (at 'at', shifting the rest) and indexes it. key NULL means the word's own key. */
static Term *table_insert(Table *t, int at, const uint32_t *cp, int n, const char *key, long count) {
    Term *term;
    int i;
    if (t->count == t->cap) {
        Term *grown = realloc(t->terms, (t->cap ? 2 * t->cap : 256) * sizeof(Term));
        if (!grown) return NULL;
        t->terms = grown; t->cap = t->cap ? 2 * t->cap : 256;
    }
    memmove(t->terms + at + 1, t->terms + at, (t->count - at) * sizeof(Term));
    term = &t->terms[at];
    term->orig = malloc(2 * n * sizeof(uint32_t) + 1);
    term->key = malloc(key ? strlen(key) + 1 : 4 * (size_t) n + 1);
    if (!term->orig || !term->key) { free(term->orig); free(term->key); memmove(term, term + 1, (t->count - at) * sizeof(Term)); return NULL; }
    term->low = term->orig + n;
    for (i = 0; i < n; i++) { term->orig[i] = cp[i]; term->low[i] = lower_cp(cp[i]); }
    if (key) strcpy(term->key, key); else utf8_encode(term->low, n, term->key);
    term->n = n; term->count = count; term->next = -1;
    t->count++;
    return term;
}

/* Rebuilds the index; n-gram contexts chain their followers through Term.next. */
static void table_reindex(Table *t, int chained) {
    int i;
    free(t->index.keys); free(t->index.values);
    memset(&t->index, 0, sizeof(Map));
    for (i = t->count - 1; i >= 0; i--) {
        int head = map_get(&t->index, t->terms[i].key);
        if (chained) { t->terms[i].next = head; map_put(&t->index, t->terms[i].key, i); }
        else map_put(&t->index, t->terms[i].key, i);   /* the first of equal keys wins */
    }
}

/* Reads a dictionary file. grams 1: "word<TAB>count"; 2 or 3: the last word follows the rest. */
static int table_load(const char *path, int grams, Table *out) {
    char line[4096], key[12 * MAX_CP + 1];
    uint32_t cp[3 * MAX_CP];
    FILE *f = fopen(path, "r");
    memset(out, 0, sizeof(Table));
    if (!f) return 0;
    while (fgets(line, sizeof line, f)) {
        char *tab, *text = line;
        long count = 1;
        int n, i, j, split = 0;
        if (strncmp(text, "\xEF\xBB\xBF", 3) == 0) text += 3;
        text[strcspn(text, "\r\n")] = 0;
        if (text[0] == '#') continue;
        if ((tab = strrchr(text, '\t')) != NULL) { *tab = 0; count = strtol(tab + 1, NULL, 10); }
        n = utf8_decode(text, (int) strlen(text), cp, 3 * MAX_CP);
        for (i = 0, j = 0; i < n; i++)            /* trim and collapse white space */
            if (!is_space(cp[i])) cp[j++] = cp[i];
            else if (j > 0 && cp[j - 1] != ' ') cp[j++] = ' ';
        n = (j > 0 && cp[j - 1] == ' ') ? j - 1 : j;
        if (n <= 0 || count <= 0) continue;
        if (grams > 1) {
            for (split = n - 1; split > 0 && cp[split] != ' '; split--) {}
            if (split == 0) continue;
            make_key(cp, split, key);
            split++;
        }
        if (n - split <= MAX_CP) table_insert(out, out->count, cp + split, n - split, grams > 1 ? key : NULL, count);
    }
    fclose(f);
    table_reindex(out, grams > 1);
    return 1;
}

static void user_save(void) {
    char tmp[4096], word[4 * MAX_CP + 1];
    FILE *f;
    int i;
    if (!g_user_path || snprintf(tmp, sizeof tmp, "%s.tmp", g_user_path) >= (int) sizeof tmp) return;
    if (!(f = fopen(tmp, "w"))) return;
    for (i = 0; i < g_user.count; i++) {
        utf8_encode(g_user.terms[i].orig, g_user.terms[i].n, word);
        fprintf(f, "%s\t%ld\n", word, g_user.terms[i].count);
    }
    if (fclose(f) == 0) rename(tmp, g_user_path); else remove(tmp);
}

/* ---- queries (called under the read lock) ---- */

/* Reads the last three words of a sentence fragment such as " how are you". */
static void input_read(JNIEnv *env, jstring text, Input *in) {
    jchar buf[512];
    jsize len = text ? (*env)->GetStringLength(env, text) : 0, start = len > 512 ? len - 512 : 0, i;
    memset(in, 0, sizeof(Input));
    if (len == 0) return;
    (*env)->GetStringRegion(env, text, start, len - start, buf);
    in->trailing_space = 1;
    for (i = 0; i < len - start; i++) {
        uint32_t c = buf[i];
        if (c >= 0xD800 && c < 0xDC00 && i + 1 < len - start && buf[i + 1] >= 0xDC00 && buf[i + 1] < 0xE000)
            c = 0x10000 + ((c - 0xD800) << 10) + (buf[++i] - 0xDC00);
        if (is_space(c)) { in->trailing_space = 1; continue; }
        if (in->trailing_space) {                 /* a new word starts */
            if (in->count == 3) {
                memmove(in->cp[0], in->cp[1], sizeof in->cp[0] * 2);
                memmove(in->n, in->n + 1, sizeof(int) * 2);
                in->count = 2;
            }
            in->n[in->count++] = 0;
            in->trailing_space = 0;
        }
        if (in->n[in->count - 1] < MAX_CP) in->cp[in->count - 1][in->n[in->count - 1]++] = c;
    }
}

static int same_low(const Term *a, const Term *b) {
    return a->n == b->n && memcmp(a->low, b->low, a->n * sizeof(uint32_t)) == 0;
}

static int better(const Cand *a, const Cand *b) {
    if (a->dist != b->dist) return a->dist < b->dist;
    if (a->tri != b->tri) return a->tri > b->tri;
    if (a->bi != b->bi) return a->bi > b->bi;
    return a->uni > b->uni;
}

/* Keeps the best top->max candidates, best first, one per lowercased word. */
static void top_add(Top *top, const Cand *c) {
    int i;
    for (i = 0; i < top->n; i++)
        if (same_low(top->c[i].term, c->term)) {
            if (!better(c, &top->c[i])) return;
            memmove(top->c + i, top->c + i + 1, (top->n - i - 1) * sizeof(Cand));
            top->n--;
            break;
        }
    for (i = top->n; i > 0 && better(c, &top->c[i - 1]); i--) {}
    if (i >= top->max) return;
    if (top->n == top->max) top->n--;
    memmove(top->c + i + 1, top->c + i, (top->n - i) * sizeof(Cand));
    top->c[i] = *c;
    top->n++;
}

/* Count of a word in the unigram plus the user dictionary; *known tells whether either has it. */
static long word_count(const uint32_t *low, int n, int *known) {
    char key[4 * MAX_CP + 1];
    int u, w;
    make_key(low, n, key);
    u = map_get(&g_uni.index, key);
    w = map_get(&g_user.index, key);
    if (known) *known = u >= 0 || w >= 0;
    return (u >= 0 ? g_uni.terms[u].count : 0) + (w >= 0 ? g_user.terms[w].count : 0);
}

/* Followers of "w2 w1" (three-gram) and of "w1" (two-gram) as candidates with context counts. */
static int context_collect(const Input *in, int last, Cand **out) {
    char key[8 * MAX_CP + 8];
    uint32_t both[2 * MAX_CP + 1];
    int count = 0, cap = 0, tri_count = 0, pass, i, j;
    *out = NULL;
    if (last < 0) return 0;
    for (pass = 0; pass < 2; pass++) {
        const Table *t = pass == 0 ? &g_three : &g_two;
        if (pass == 0) {
            if (last < 1) continue;
            memcpy(both, in->cp[last - 1], in->n[last - 1] * sizeof(uint32_t));
            both[in->n[last - 1]] = ' ';
            memcpy(both + in->n[last - 1] + 1, in->cp[last], in->n[last] * sizeof(uint32_t));
            make_key(both, in->n[last - 1] + 1 + in->n[last], key);
        } else {
            make_key(in->cp[last], in->n[last], key);
            tri_count = count;
        }
        for (i = map_get(&t->index, key); i >= 0; i = t->terms[i].next) {
            /* followers of one context are distinct, so only two-grams meet three-grams again */
            for (j = 0; j < tri_count && !same_low((*out)[j].term, &t->terms[i]); j++) {}
            if (j == tri_count) {
                j = count;
                if (count == cap) {
                    Cand *grown = realloc(*out, (cap = cap ? 2 * cap : 64) * sizeof(Cand));
                    if (!grown) return count;
                    *out = grown;
                }
                memset(&(*out)[count], 0, sizeof(Cand));
                (*out)[count++].term = &t->terms[i];
            }
            if (pass == 0) (*out)[j].tri += t->terms[i].count; else (*out)[j].bi += t->terms[i].count;
        }
    }
    return count;
}

static void context_find(const Cand *ctx, int n, Cand *c) {
    int i;
    for (i = 0; i < n; i++) if (same_low(ctx[i].term, c->term)) { c->tri = ctx[i].tri; c->bi = ctx[i].bi; return; }
}

static void next_word(const Input *in, Top *top) {
    Cand *ctx;
    int n = context_collect(in, in->count - 1, &ctx), i;
    for (i = 0; i < n; i++) {
        ctx[i].uni = word_count(ctx[i].term->low, ctx[i].term->n, NULL);
        top_add(top, &ctx[i]);
    }
    free(ctx);
}

static int has_prefix(const Term *t, const uint32_t *low, int n) {
    return t->n > n && memcmp(t->low, low, n * sizeof(uint32_t)) == 0;
}

/* Words that start with the last typed word and are longer than it. */
static void completion(const Input *in, const Handle *h, Top *top) {
    uint32_t low[MAX_CP];
    Cand *ctx, c;
    int last = in->count - 1, n, pass, i, j, known;
    if (last < 0 || in->trailing_space) return;
    for (i = 0; i < in->n[last]; i++) low[i] = lower_cp(in->cp[last][i]);
    for (i = 0, j = 0, n = context_collect(in, last - 1, &ctx); i < n; i++)
        if (has_prefix(ctx[i].term, low, in->n[last])) {
            ctx[j] = ctx[i];
            ctx[j].uni = word_count(ctx[j].term->low, ctx[j].term->n, &known);
            if (!known) top_add(top, &ctx[j]);
            j++;
        }
    n = j;
    for (pass = 0; pass < 2; pass++) {
        const Table *t = pass == 0 ? &g_uni : &g_user;
        for (i = 0; i < t->count && !h->stop; i++) {
            if (!has_prefix(&t->terms[i], low, in->n[last])) continue;
            if (pass == 1 && map_get(&g_uni.index, t->terms[i].key) >= 0) continue;
            memset(&c, 0, sizeof c);
            c.term = &t->terms[i];
            c.uni = word_count(c.term->low, c.term->n, NULL);
            context_find(ctx, n, &c);
            top_add(top, &c);
        }
    }
    free(ctx);
}

/* Optimal string alignment distance, or limit + 1 once it must exceed limit. */
static int distance(const uint32_t *a, int n, const uint32_t *b, int m, int limit) {
    int d[MAX_CP + 1][MAX_CP + 1], i, j;
    for (i = 0; i <= n; i++) d[i][0] = i;
    for (j = 0; j <= m; j++) d[0][j] = j;
    for (i = 1; i <= n; i++) {
        int row_min = INT_MAX;
        for (j = 1; j <= m; j++) {
            int v = d[i - 1][j - 1] + (a[i - 1] != b[j - 1]);
            if (d[i - 1][j] + 1 < v) v = d[i - 1][j] + 1;
            if (d[i][j - 1] + 1 < v) v = d[i][j - 1] + 1;
            if (i > 1 && j > 1 && a[i - 1] == b[j - 2] && a[i - 2] == b[j - 1] && d[i - 2][j - 2] + 1 < v)
                v = d[i - 2][j - 2] + 1;
            d[i][j] = v;
            if (v < row_min) row_min = v;
        }
        if (row_min > limit) return limit + 1;
    }
    return d[n][m];
}

/* Known words close to the last typed word, when that word itself is unknown. */
static void correction(const Input *in, const Handle *h, int max_word_length, Top *top) {
    uint32_t low[MAX_CP];
    Cand *ctx, c;
    int last = in->count - 1, len, limit, n, pass, i, known;
    if (last < 0) return;
    len = in->n[last];
    if (len < 2 || len > max_word_length || len >= MAX_CP) return;
    for (i = 0; i < len; i++) {
        if (in->cp[last][i] >= '0' && in->cp[last][i] <= '9') return;
        low[i] = lower_cp(in->cp[last][i]);
    }
    word_count(low, len, &known);
    if (known) return;
    limit = len <= 4 ? 1 : 2;
    n = context_collect(in, last - 1, &ctx);
    for (pass = 0; pass < 2; pass++) {
        const Table *t = pass == 0 ? &g_uni : &g_user;
        for (i = 0; i < t->count && !h->stop; i++) {
            const Term *term = &t->terms[i];
            if (abs(term->n - len) > limit) continue;
            if (pass == 1 && map_get(&g_uni.index, term->key) >= 0) continue;
            memset(&c, 0, sizeof c);
            c.term = term;
            if ((c.dist = distance(low, len, term->low, term->n, limit)) > limit) continue;
            c.uni = word_count(term->low, term->n, NULL);
            context_find(ctx, n, &c);
            top_add(top, &c);
        }
    }
    free(ctx);
}

/* Appends the candidates to out through StickerDictJava.addWord, capitalised like typed. */
static void emit(JNIEnv *env, jobject out, const Top *top, const uint32_t *typed, int typed_n) {
    jclass cls;
    jmethodID add;
    int i, j, caps = 0, first = typed_n > 0 && lower_cp(typed[0]) != typed[0];
    if (!out || top->n == 0) return;
    if (first && typed_n > 1) {
        caps = 1;
        for (j = 0; j < typed_n; j++) if (upper_cp(typed[j]) != typed[j]) caps = 0;
    }
    cls = (*env)->GetObjectClass(env, out);
    add = (*env)->GetMethodID(env, cls, "addWord", "(Ljava/lang/String;I)V");
    (*env)->DeleteLocalRef(env, cls);
    if (!add) return;
    for (i = 0; i < top->n; i++) {
        const Term *t = top->c[i].term;
        jchar buf[2 * MAX_CP];
        long weight = top->c[i].uni + top->c[i].bi + top->c[i].tri;
        jstring word;
        int len = 0;
        for (j = 0; j < t->n; j++) {
            uint32_t c = (caps || (first && j == 0)) ? upper_cp(t->orig[j]) : t->orig[j];
            if (c >= 0x10000) { buf[len++] = (jchar) (0xD800 + ((c - 0x10000) >> 10)); c = 0xDC00 + (c & 0x3FF); }
            buf[len++] = (jchar) c;
        }
        if (!(word = (*env)->NewString(env, buf, len))) return;
        (*env)->CallVoidMethod(env, out, add, word, (jint) (weight > INT_MAX ? INT_MAX : weight));
        (*env)->DeleteLocalRef(env, word);
        if ((*env)->ExceptionCheck(env)) return;
    }
}

enum { NEXT_WORD, COMPLETION, CORRECTION };

static void query(JNIEnv *env, jlong ptr, jstring text, int kind, int max_word_length, jobject out) {
    Handle *h = (Handle *) (intptr_t) ptr;
    Input in;
    Top top;
    if (ptr == -1 || ptr == 0) return;
    input_read(env, text, &in);
    top.n = 0; top.max = h->max_result;
    pthread_rwlock_rdlock(&g_lock);
    if (kind == NEXT_WORD) next_word(&in, &top);
    else if (kind == COMPLETION) completion(&in, h, &top);
    else correction(&in, h, max_word_length, &top);
    if (!h->stop && in.count > 0)
        emit(env, out, &top, in.cp[in.count - 1], kind == NEXT_WORD ? 0 : in.n[in.count - 1]);
    pthread_rwlock_unlock(&g_lock);
}

static jlong handle_new(jint max_result) {
    Handle *h = calloc(1, sizeof(Handle));
    if (!h) return -1;
    h->max_result = max_result < 1 ? 1 : max_result > MAX_RESULT ? MAX_RESULT : max_result;
    return (jlong) (intptr_t) h;
}

static void handle_free(jlong ptr) { if (ptr != -1 && ptr != 0) free((Handle *) (intptr_t) ptr); }

/* ---- loading ---- */

/* Parses outside the lock, then swaps the table in. A file that cannot be read keeps the old
 * n-grams, but gives an empty user dictionary whose path is still kept for saving edits. */
static jboolean load(JNIEnv *env, jstring path, int grams, Table *target, int user) {
    const char *p;
    Table fresh;
    int ok;
    if (!path || !(p = (*env)->GetStringUTFChars(env, path, NULL))) return JNI_FALSE;
    ok = table_load(p, grams, &fresh);
    pthread_rwlock_wrlock(&g_lock);
    if (ok || user) { table_free(target); *target = fresh; }
    if (user) {
        free(g_user_path);
        if ((g_user_path = malloc(strlen(p) + 1)) != NULL) strcpy(g_user_path, p);
    }
    pthread_rwlock_unlock(&g_lock);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Reads a trimmed word argument; 0 when it is empty or too long. */
static int word_read(JNIEnv *env, jstring word, Input *in) {
    input_read(env, word, in);
    return in->count == 1 && in->n[0] < MAX_CP;
}

static int user_find(const uint32_t *cp, int n) {
    char key[4 * MAX_CP + 1];
    make_key(cp, n, key);
    return map_get(&g_user.index, key);
}

static void user_remove(int at) {
    free(g_user.terms[at].key);
    free(g_user.terms[at].orig);
    memmove(g_user.terms + at, g_user.terms + at + 1, (--g_user.count - at) * sizeof(Term));
}

/* ---- JNI ---- */

#define NATIVE(type, cls, name) JNIEXPORT type JNICALL Java_com_velronix_stickerdictionary_##cls##_##name

/* Appends every word of a table, in table order, with its count. Caller holds the lock. */
static void emit_table(JNIEnv *env, jobject out, const Table *t) {
    Top all;
    int i;
    for (i = 0; i < t->count && !(*env)->ExceptionCheck(env); i += MAX_RESULT) {
        for (all.n = 0; all.n < MAX_RESULT && i + all.n < t->count; all.n++) {
            memset(&all.c[all.n], 0, sizeof(Cand));
            all.c[all.n].term = &t->terms[i + all.n];
            all.c[all.n].uni = t->terms[i + all.n].count;
        }
        emit(env, out, &all, NULL, 0);
    }
}

/* Fills unigrams with every unigram word and debugOut with the size of each table. */
NATIVE(void, StickerDictNative, initWrappers)(JNIEnv *env, jclass cls, jobject unigrams, jobject debug_out) {
    char info[160];
    jclass word_cls;
    int count;
    pthread_rwlock_rdlock(&g_lock);
    emit_table(env, unigrams, &g_uni);
    count = g_uni.count;
    snprintf(info, sizeof info, "unigrams %d, twograms %d, threegrams %d, user words %d",
             g_uni.count, g_two.count, g_three.count, g_user.count);
    pthread_rwlock_unlock(&g_lock);
    if (debug_out && !(*env)->ExceptionCheck(env) && (word_cls = (*env)->GetObjectClass(env, debug_out))) {
        jfieldID value = (*env)->GetFieldID(env, word_cls, "value", "Ljava/lang/String;");
        jfieldID weight = value ? (*env)->GetFieldID(env, word_cls, "weight", "I") : NULL;
        if (weight) {
            (*env)->SetObjectField(env, debug_out, value, (*env)->NewStringUTF(env, info));
            (*env)->SetIntField(env, debug_out, weight, count);
        }
    }
}

NATIVE(jboolean, StickerDictNative, readUnigram)(JNIEnv *env, jclass cls, jstring path) { return load(env, path, 1, &g_uni, 0); }
NATIVE(jboolean, StickerDictNative, readTwogram)(JNIEnv *env, jclass cls, jstring path) { return load(env, path, 2, &g_two, 0); }
NATIVE(jboolean, StickerDictNative, readThreegram)(JNIEnv *env, jclass cls, jstring path) { return load(env, path, 3, &g_three, 0); }
NATIVE(jboolean, StickerDictNative, readUserUnigram)(JNIEnv *env, jclass cls, jstring path) { return load(env, path, 1, &g_user, 1); }

/* Empties the user dictionary in memory and forgets its file, which keeps its words. */
NATIVE(void, StickerDictNative, clearUserUnigram)(JNIEnv *env, jclass cls) {
    pthread_rwlock_wrlock(&g_lock);
    table_free(&g_user);
    free(g_user_path);
    g_user_path = NULL;
    pthread_rwlock_unlock(&g_lock);
}

/* A word added by hand goes first with USER_WORD_COUNT; a learned word counts one more use. */
NATIVE(void, DictionaryManager, addWord)(JNIEnv *env, jclass cls, jstring word, jboolean by_user) {
    Input in;
    int at;
    if (!word_read(env, word, &in)) return;
    pthread_rwlock_wrlock(&g_lock);
    if ((at = user_find(in.cp[0], in.n[0])) >= 0) {
        if (!by_user) g_user.terms[at].count++;
        else if (g_user.terms[at].count < USER_WORD_COUNT) g_user.terms[at].count = USER_WORD_COUNT;
    } else if (table_insert(&g_user, 0, in.cp[0], in.n[0], NULL, by_user ? USER_WORD_COUNT : 1)) {
        table_reindex(&g_user, 0);
    }
    user_save();
    pthread_rwlock_unlock(&g_lock);
}

/* Renames a user word in place; when the new spelling is already there the old one just goes. */
NATIVE(void, DictionaryManager, editWord)(JNIEnv *env, jclass cls, jstring origin, jstring final_word) {
    Input from, to;
    int at, existing;
    long count = USER_WORD_COUNT;
    if (!word_read(env, origin, &from) || !word_read(env, final_word, &to)) return;
    pthread_rwlock_wrlock(&g_lock);
    existing = user_find(to.cp[0], to.n[0]);
    if ((at = user_find(from.cp[0], from.n[0])) >= 0) {
        count = g_user.terms[at].count;
        user_remove(at);
        existing = existing == at ? -1 : existing > at ? existing - 1 : existing;
    } else at = 0;
    if (existing >= 0) {
        if (g_user.terms[existing].count < count) g_user.terms[existing].count = count;
    } else table_insert(&g_user, at, to.cp[0], to.n[0], NULL, count);
    table_reindex(&g_user, 0);
    user_save();
    pthread_rwlock_unlock(&g_lock);
}

NATIVE(void, DictionaryManager, removeWord)(JNIEnv *env, jclass cls, jstring word) {
    Input in;
    int at;
    if (!word_read(env, word, &in)) return;
    pthread_rwlock_wrlock(&g_lock);
    if ((at = user_find(in.cp[0], in.n[0])) >= 0) {
        user_remove(at);
        table_reindex(&g_user, 0);
        user_save();
    }
    pthread_rwlock_unlock(&g_lock);
}

NATIVE(void, DictionaryManager, getUserDictionary)(JNIEnv *env, jclass cls, jobject dict) {
    pthread_rwlock_rdlock(&g_lock);
    emit_table(env, dict, &g_user);
    pthread_rwlock_unlock(&g_lock);
}

NATIVE(void, DictionaryManager, printUserDict)(JNIEnv *env, jclass cls) {
    char word[4 * MAX_CP + 1];
    int i;
    pthread_rwlock_rdlock(&g_lock);
    fprintf(stderr, "user dictionary %s: %d words\n", g_user_path ? g_user_path : "(no file)", g_user.count);
    for (i = 0; i < g_user.count; i++) {
        utf8_encode(g_user.terms[i].orig, g_user.terms[i].n, word);
        fprintf(stderr, "%s (%ld)\n", word, g_user.terms[i].count);
    }
    pthread_rwlock_unlock(&g_lock);
}

NATIVE(void, DictionaryManager, destroy)(JNIEnv *env, jclass cls) {
    Java_com_velronix_stickerdictionary_StickerDictNative_clearUserUnigram(env, cls);
}

NATIVE(jlong, PredictionWrapper, n_1init)(JNIEnv *env, jclass cls, jint max_result) { return handle_new(max_result); }
NATIVE(void, PredictionWrapper, n_1destroy)(JNIEnv *env, jclass cls, jlong ptr) { handle_free(ptr); }

NATIVE(void, PredictionWrapper, n_1getNextWord)(JNIEnv *env, jclass cls, jlong ptr, jstring input, jobject out) {
    query(env, ptr, input, NEXT_WORD, 0, out);
}

NATIVE(void, PredictionWrapper, n_1getCompletion)(JNIEnv *env, jclass cls, jlong ptr, jstring input, jobject out) {
    query(env, ptr, input, COMPLETION, 0, out);
}

NATIVE(void, PredictionWrapper, n_1getCompletionWithCorrection)(JNIEnv *env, jclass cls, jlong ptr, jstring input,
                                                                 jobject corrections, jobject completions,
                                                                 jint max_word_length) {
    query(env, ptr, input, CORRECTION, max_word_length, corrections);
    if (!(*env)->ExceptionCheck(env)) query(env, ptr, input, COMPLETION, 0, completions);
}

NATIVE(jlong, CorrectorWrapper, n_1init)(JNIEnv *env, jclass cls, jint max_result) { return handle_new(max_result); }
NATIVE(void, CorrectorWrapper, n_1destroy)(JNIEnv *env, jclass cls, jlong ptr) { handle_free(ptr); }

NATIVE(void, CorrectorWrapper, n_1correct)(JNIEnv *env, jclass cls, jlong ptr, jstring word, jint max_word_length,
                                          jobject out) {
    query(env, ptr, word, CORRECTION, max_word_length, out);
}

/* Makes a running query of this handle give up and return nothing. */
NATIVE(void, CorrectorWrapper, n_1stop)(JNIEnv *env, jclass cls, jlong ptr) {
    if (ptr != -1 && ptr != 0) ((Handle *) (intptr_t) ptr)->stop = 1;
}
