/*
 * simplendkgif: the native GIF encoder and decoder behind com.duapps.gifmaker.simplendkgif.
 *
 * GifEncoder: nativeInit(width, height, path, alpha, luminance, chrominance levels) opens the file
 * and writes the GIF89a header, a screen descriptor without global table and a NETSCAPE loop block
 * (play for ever); nativeEncodeFrame(handle, bitmap, delay ms) writes one frame with its own local
 * color table; nativeClose writes the trailer.
 * Each pixel is quantized in YCbCr: alpha to `alpha` bits (0 means transparent), Y to `luminance`
 * bits and Cb, Cr to `chrominance` bits. Up to 256 (255 with a transparent entry) quantized colors
 * each get their own palette entry; more are merged by median cut. The palette entry is the mean
 * of the RGB colors that fall into it.
 * GifDecoder: nativeLoad reads every frame, composed on the logical screen, with its delay in ms.
 * Bitmaps are read and made through android.graphics.Bitmap's Java methods.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

/* ---------------------------------------------------------------- encoder */

typedef struct {
    FILE *out;
    int width, height;
    int alphaBits, lumBits, chromBits;
} Encoder;

typedef struct {
    int key, count, sortValue;
    long long r, g, b;
} ColorCell;

typedef struct {
    int start, end; /* cells [start, end) */
    int range, comp; /* widest component range and which component */
} Box;

static int clampByte(int v) {
    return v < 0 ? 0 : v > 255 ? 255 : v;
}

static void put16(FILE *f, int v) {
    fputc(v & 0xff, f);
    fputc((v >> 8) & 0xff, f);
}

/* One component of a quantized key, scaled back to 0..255: 0 = Y, 1 = Cb, 2 = Cr. */
static int keyComponent(int key, int c, int lumBits, int chromBits) {
    int mask = (1 << chromBits) - 1;
    switch (c) {
        case 0: return (key >> (2 * chromBits)) << (8 - lumBits);
        case 1: return ((key >> chromBits) & mask) << (8 - chromBits);
        default: return (key & mask) << (8 - chromBits);
    }
}

static int compareCells(const void *a, const void *b) {
    return ((const ColorCell *) a)->sortValue - ((const ColorCell *) b)->sortValue;
}

/* Finds the component with the widest range in a box of two or more cells. */
static void measureBox(const ColorCell *cells, Box *box, int lumBits, int chromBits) {
    int c, j;
    box->range = 0;
    box->comp = 0;
    if (box->end - box->start < 2) return;
    for (c = 0; c < 3; c++) {
        int lo = 256, hi = -1;
        for (j = box->start; j < box->end; j++) {
            int v = keyComponent(cells[j].key, c, lumBits, chromBits);
            if (v < lo) lo = v;
            if (v > hi) hi = v;
        }
        if (hi - lo > box->range) {
            box->range = hi - lo;
            box->comp = c;
        }
    }
}

/* Splits the cells into at most maxColors boxes: the box with the widest range in one component
 * is cut at its count-weighted median. Returns the number of boxes. */
static int medianCut(ColorCell *cells, int cellCount, Box *boxes, int maxColors, int lumBits, int chromBits) {
    int n = 1, i, j;
    boxes[0].start = 0;
    boxes[0].end = cellCount;
    measureBox(cells, &boxes[0], lumBits, chromBits);
    while (n < maxColors) {
        int best = -1, bestRange = 0;
        for (i = 0; i < n; i++) {
            if (boxes[i].range > bestRange) {
                bestRange = boxes[i].range;
                best = i;
            }
        }
        if (best < 0) break;
        Box *box = &boxes[best];
        for (j = box->start; j < box->end; j++) {
            cells[j].sortValue = keyComponent(cells[j].key, box->comp, lumBits, chromBits);
        }
        qsort(cells + box->start, box->end - box->start, sizeof(ColorCell), compareCells);
        long long total = 0, half;
        for (j = box->start; j < box->end; j++) total += cells[j].count;
        int cut = box->start + 1;
        half = cells[box->start].count;
        while (cut < box->end - 1 && half * 2 < total) half += cells[cut++].count;
        boxes[n].start = cut;
        boxes[n].end = box->end;
        box->end = cut;
        measureBox(cells, box, lumBits, chromBits);
        measureBox(cells, &boxes[n], lumBits, chromBits);
        n++;
    }
    return n;
}

/* LZW bit packer writing sub-blocks of up to 255 bytes. */
typedef struct {
    FILE *out;
    unsigned char block[255];
    int blockLen;
    uint32_t bits;
    int bitCount;
} BitWriter;

static void flushBlock(BitWriter *w) {
    if (w->blockLen > 0) {
        fputc(w->blockLen, w->out);
        fwrite(w->block, 1, w->blockLen, w->out);
        w->blockLen = 0;
    }
}

static void writeCode(BitWriter *w, int code, int size) {
    w->bits |= (uint32_t) code << w->bitCount;
    w->bitCount += size;
    while (w->bitCount >= 8) {
        w->block[w->blockLen++] = (unsigned char) (w->bits & 0xff);
        if (w->blockLen == 255) flushBlock(w);
        w->bits >>= 8;
        w->bitCount -= 8;
    }
}

/* Codes start at minCodeSize + 1 bits and widen when the next code needs another bit, up to 12;
 * a clear code follows when the table holds 4096 entries. */
static void lzwEncode(FILE *out, const unsigned char *pixels, int count, int minCodeSize) {
    const int tableSize = 5003;
    int *keys = malloc(sizeof(int) * tableSize);
    short *codes = malloc(sizeof(short) * tableSize);
    int clearCode = 1 << minCodeSize, nextCode = clearCode + 2, codeSize = minCodeSize + 1, i;
    BitWriter w;
    memset(&w, 0, sizeof(w));
    w.out = out;
    memset(keys, -1, sizeof(int) * tableSize);
    fputc(minCodeSize, out);
    writeCode(&w, clearCode, codeSize);
    if (count > 0) {
        int prefix = pixels[0];
        for (i = 1; i < count; i++) {
            int key = (prefix << 8) | pixels[i];
            int slot = key % tableSize;
            while (keys[slot] != -1 && keys[slot] != key) slot = (slot + 1) % tableSize;
            if (keys[slot] == key) {
                prefix = codes[slot];
                continue;
            }
            writeCode(&w, prefix, codeSize);
            prefix = pixels[i];
            if (nextCode < 4096) {
                keys[slot] = key;
                codes[slot] = (short) nextCode;
                if (nextCode == (1 << codeSize) && codeSize < 12) codeSize++;
                nextCode++;
            } else {
                writeCode(&w, clearCode, codeSize);
                memset(keys, -1, sizeof(int) * tableSize);
                nextCode = clearCode + 2;
                codeSize = minCodeSize + 1;
            }
        }
        writeCode(&w, prefix, codeSize);
    }
    writeCode(&w, clearCode + 1, codeSize);
    if (w.bitCount > 0) writeCode(&w, 0, 8 - w.bitCount);
    flushBlock(&w);
    fputc(0, out);
    free(keys);
    free(codes);
}

static int encodeFrame(Encoder *e, const jint *argb, int srcW, int srcH, long long delayMs) {
    int w = e->width, h = e->height, n = w * h, i;
    int cBits = e->chromBits, lBits = e->lumBits;
    int keyCount = 1 << (lBits + 2 * cBits);
    int *keyOf = malloc(sizeof(int) * n);
    int *cellOf = malloc(sizeof(int) * keyCount);
    ColorCell *cells = malloc(sizeof(ColorCell) * (n < keyCount ? n : keyCount));
    unsigned char *indexes = malloc(n);
    Box boxes[256];
    int cellCount = 0, transparent = 0;
    if (!keyOf || !cellOf || !cells || !indexes) {
        free(keyOf); free(cellOf); free(cells); free(indexes);
        return 0;
    }
    memset(cellOf, -1, sizeof(int) * keyCount);
    for (i = 0; i < n; i++) {
        int x = i % w, y = i / w;
        /* pixels outside a smaller bitmap are transparent */
        uint32_t p = (x < srcW && y < srcH) ? (uint32_t) argb[y * srcW + x] : 0;
        int a = p >> 24, r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
        if ((a >> (8 - e->alphaBits)) == 0) {
            keyOf[i] = -1;
            transparent = 1;
            continue;
        }
        int yy = clampByte((299 * r + 587 * g + 114 * b + 500) / 1000);
        int cb = clampByte(128 + (-169 * r - 331 * g + 500 * b) / 1000);
        int cr = clampByte(128 + (500 * r - 419 * g - 81 * b) / 1000);
        int key = ((yy >> (8 - lBits)) << (2 * cBits)) | ((cb >> (8 - cBits)) << cBits) | (cr >> (8 - cBits));
        int c = cellOf[key];
        if (c < 0) {
            c = cellOf[key] = cellCount++;
            cells[c].key = key;
            cells[c].count = 0;
            cells[c].r = cells[c].g = cells[c].b = 0;
        }
        cells[c].count++;
        cells[c].r += r;
        cells[c].g += g;
        cells[c].b += b;
        keyOf[i] = key;
    }
    int maxColors = transparent ? 255 : 256;
    int colors = cellCount == 0 ? 0 : medianCut(cells, cellCount, boxes, maxColors, lBits, cBits);
    unsigned char palette[256 * 3];
    memset(palette, 0, sizeof(palette));
    int b;
    for (b = 0; b < colors; b++) {
        long long cnt = 0, r = 0, g = 0, bl = 0;
        int j;
        for (j = boxes[b].start; j < boxes[b].end; j++) {
            cnt += cells[j].count;
            r += cells[j].r;
            g += cells[j].g;
            bl += cells[j].b;
            cellOf[cells[j].key] = b;
        }
        palette[b * 3] = (unsigned char) ((r + cnt / 2) / cnt);
        palette[b * 3 + 1] = (unsigned char) ((g + cnt / 2) / cnt);
        palette[b * 3 + 2] = (unsigned char) ((bl + cnt / 2) / cnt);
    }
    int transparentIndex = colors;
    int entries = colors + transparent, tableBits = 1;
    while ((1 << tableBits) < entries) tableBits++;
    for (i = 0; i < n; i++) {
        indexes[i] = (unsigned char) (keyOf[i] < 0 ? transparentIndex : cellOf[keyOf[i]]);
    }
    FILE *f = e->out;
    /* graphic control extension: with transparency the area is cleared before the next frame */
    fputc(0x21, f);
    fputc(0xf9, f);
    fputc(4, f);
    fputc(transparent ? (2 << 2) | 1 : (1 << 2), f);
    put16(f, (int) ((delayMs + 5) / 10));
    fputc(transparent ? transparentIndex : 0, f);
    fputc(0, f);
    /* image descriptor with local color table */
    fputc(0x2c, f);
    put16(f, 0);
    put16(f, 0);
    put16(f, w);
    put16(f, h);
    fputc(0x80 | (tableBits - 1), f);
    fwrite(palette, 1, 3 << tableBits, f);
    lzwEncode(f, indexes, n, tableBits < 2 ? 2 : tableBits);
    free(keyOf);
    free(cellOf);
    free(cells);
    free(indexes);
    return ferror(f) == 0;
}

static int levelOrDefault(int v, int def) {
    return v >= 1 && v <= 8 ? v : def;
}

JNIEXPORT jlong JNICALL Java_com_duapps_gifmaker_simplendkgif_GifEncoder_nativeInit(JNIEnv *env, jobject thiz,
        jint width, jint height, jstring path, jint alpha, jint luminance, jint chrominance) {
    if (width <= 0 || height <= 0 || path == NULL) return 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) return 0;
    Encoder *e = calloc(1, sizeof(Encoder));
    e->out = f;
    e->width = width;
    e->height = height;
    e->alphaBits = levelOrDefault(alpha, 6);
    e->lumBits = levelOrDefault(luminance, 7);
    e->chromBits = levelOrDefault(chrominance, 6);
    fwrite("GIF89a", 1, 6, f);
    put16(f, width);
    put16(f, height);
    fputc(0, f); /* no global color table */
    fputc(0, f);
    fputc(0, f);
    fwrite("\x21\xff\x0bNETSCAPE2.0\x03\x01", 1, 16, f);
    put16(f, 0); /* loop for ever */
    fputc(0, f);
    return (jlong) (intptr_t) e;
}

JNIEXPORT void JNICALL Java_com_duapps_gifmaker_simplendkgif_GifEncoder_nativeClose(JNIEnv *env, jobject thiz, jlong handle) {
    Encoder *e = (Encoder *) (intptr_t) handle;
    if (e == NULL) return;
    fputc(0x3b, e->out);
    fclose(e->out);
    free(e);
}

JNIEXPORT jboolean JNICALL Java_com_duapps_gifmaker_simplendkgif_GifEncoder_nativeEncodeFrame(JNIEnv *env, jobject thiz,
        jlong handle, jobject bitmap, jlong delay) {
    Encoder *e = (Encoder *) (intptr_t) handle;
    if (e == NULL || bitmap == NULL) return JNI_FALSE;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    if ((*env)->ExceptionCheck(env) || w <= 0 || h <= 0) return JNI_FALSE;
    jintArray array = (*env)->NewIntArray(env, w * h);
    if (array == NULL) return JNI_FALSE;
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
                           array, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) return JNI_FALSE;
    jint *argb = (*env)->GetIntArrayElements(env, array, NULL);
    int ok = encodeFrame(e, argb, w, h, delay);
    (*env)->ReleaseIntArrayElements(env, array, argb, JNI_ABORT);
    (*env)->DeleteLocalRef(env, array);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* ---------------------------------------------------------------- decoder */

typedef struct {
    int width, height, frameCount;
    uint32_t **frames;
    int *delays;
} Decoder;

typedef struct {
    const unsigned char *data;
    size_t size, pos;
} Reader;

static int readByte(Reader *r) {
    return r->pos < r->size ? r->data[r->pos++] : -1;
}

static int read16(Reader *r) {
    int lo = readByte(r), hi = readByte(r);
    return (lo < 0 || hi < 0) ? -1 : lo | (hi << 8);
}

static int skipSubBlocks(Reader *r) {
    int len;
    while ((len = readByte(r)) > 0) r->pos += len;
    return len == 0 && r->pos <= r->size;
}

/* Decodes the LZW sub-blocks into out (count indexes); missing data leaves the rest at 0. */
static int lzwDecode(Reader *r, unsigned char *out, int count) {
    int minCodeSize = readByte(r);
    if (minCodeSize < 2 || minCodeSize > 11) return 0;
    int clearCode = 1 << minCodeSize, endCode = clearCode + 1;
    int codeSize = minCodeSize + 1, nextCode = clearCode + 2, prev = -1, pos = 0;
    short prefix[4096];
    unsigned char suffix[4096], stack[4097];
    uint32_t bits = 0;
    int bitCount = 0, blockLeft = 0, done = 0, i;
    for (i = 0; i < clearCode; i++) {
        prefix[i] = -1;
        suffix[i] = (unsigned char) i;
    }
    while (!done) {
        while (bitCount < codeSize) {
            if (blockLeft == 0) {
                blockLeft = readByte(r);
                if (blockLeft <= 0) {
                    done = 1;
                    break;
                }
            }
            int byte = readByte(r);
            if (byte < 0) return 0;
            blockLeft--;
            bits |= (uint32_t) byte << bitCount;
            bitCount += 8;
        }
        if (done) break;
        int code = bits & ((1 << codeSize) - 1);
        bits >>= codeSize;
        bitCount -= codeSize;
        if (code == clearCode) {
            codeSize = minCodeSize + 1;
            nextCode = clearCode + 2;
            prev = -1;
            continue;
        }
        if (code == endCode) break;
        int sp = 0, c = code, first;
        if (prev < 0) {
            if (code >= clearCode) return 0;
            if (pos < count) out[pos++] = (unsigned char) code;
            prev = code;
            continue;
        }
        if (code > nextCode || (code == nextCode && nextCode >= 4096)) return 0;
        if (code == nextCode) c = prev; /* the KwKwK case: the string of prev plus its first */
        while (c >= clearCode) {
            stack[sp++] = suffix[c];
            c = prefix[c];
        }
        stack[sp++] = (unsigned char) c;
        first = c;
        if (code == nextCode) {
            memmove(stack + 1, stack, sp);
            stack[0] = (unsigned char) first;
            sp++;
        }
        while (sp > 0 && pos < count) out[pos++] = stack[--sp];
        if (nextCode < 4096) {
            prefix[nextCode] = (short) prev;
            suffix[nextCode] = (unsigned char) first;
            nextCode++;
            if (nextCode == (1 << codeSize) && codeSize < 12) codeSize++;
        }
        prev = code;
    }
    /* skip what is left of the data blocks */
    if (blockLeft > 0) r->pos += blockLeft;
    if (!done) skipSubBlocks(r);
    return 1;
}

static void freeDecoderFrames(Decoder *d) {
    int i;
    for (i = 0; i < d->frameCount; i++) free(d->frames[i]);
    free(d->frames);
    free(d->delays);
    d->frames = NULL;
    d->delays = NULL;
    d->frameCount = 0;
}

static int decodeGif(Decoder *d, Reader *r) {
    if (r->size < 13 || memcmp(r->data, "GIF8", 4) != 0) return 0;
    r->pos = 6;
    int w = read16(r), h = read16(r), packed = readByte(r), bgIndex = readByte(r);
    readByte(r);
    if (w <= 0 || h <= 0) return 0;
    uint32_t global[256];
    int globalSize = 0, i;
    (void) bgIndex;
    if (packed & 0x80) {
        globalSize = 2 << (packed & 7);
        for (i = 0; i < globalSize; i++) {
            int rr = readByte(r), gg = readByte(r), bb = readByte(r);
            if (bb < 0) return 0;
            global[i] = 0xff000000u | (rr << 16) | (gg << 8) | bb;
        }
    }
    size_t n = (size_t) w * h;
    uint32_t *canvas = calloc(n, sizeof(uint32_t)), *saved = NULL;
    int capacity = 0, disposal = 0, transparentIndex = -1, delay = 0;
    int lastX = 0, lastY = 0, lastW = 0, lastH = 0, lastDisposal = 0;
    d->width = w;
    d->height = h;
    for (;;) {
        int block = readByte(r);
        if (block == 0x21) {
            int label = readByte(r);
            if (label == 0xf9) {
                int len = readByte(r);
                int p = readByte(r);
                delay = read16(r) * 10;
                int ti = readByte(r);
                if (len < 4 || ti < 0) break;
                r->pos += len - 4;
                disposal = (p >> 2) & 7;
                transparentIndex = (p & 1) ? ti : -1;
            }
            if (!skipSubBlocks(r)) break;
        } else if (block == 0x2c) {
            int fx = read16(r), fy = read16(r), fw = read16(r), fh = read16(r), fp = readByte(r);
            if (fp < 0 || fw <= 0 || fh <= 0) break;
            uint32_t local[256], *table = global;
            int tableSize = globalSize;
            if (fp & 0x80) {
                tableSize = 2 << (fp & 7);
                for (i = 0; i < tableSize; i++) {
                    int rr = readByte(r), gg = readByte(r), bb = readByte(r);
                    if (bb < 0) break;
                    local[i] = 0xff000000u | (rr << 16) | (gg << 8) | bb;
                }
                table = local;
            }
            unsigned char *indexes = calloc((size_t) fw * fh, 1);
            if (!lzwDecode(r, indexes, fw * fh)) {
                free(indexes);
                break;
            }
            /* dispose of the previous frame before drawing this one */
            if (lastDisposal == 2) {
                int y, x;
                for (y = lastY; y < lastY + lastH && y < h; y++)
                    for (x = lastX; x < lastX + lastW && x < w; x++) canvas[y * w + x] = 0;
            } else if (lastDisposal == 3 && saved != NULL) {
                memcpy(canvas, saved, n * sizeof(uint32_t));
            }
            if (disposal == 3) {
                if (saved == NULL) saved = malloc(n * sizeof(uint32_t));
                memcpy(saved, canvas, n * sizeof(uint32_t));
            }
            int row;
            for (row = 0; row < fh; row++) {
                int y = row;
                if (fp & 0x40) { /* interlaced: rows 0,8,.. then 4,12,.. then 2,6,.. then 1,3,.. */
                    int p1 = (fh + 7) / 8, p2 = (fh + 3) / 8, p3 = (fh + 1) / 4;
                    if (row < p1) y = row * 8;
                    else if (row < p1 + p2) y = (row - p1) * 8 + 4;
                    else if (row < p1 + p2 + p3) y = (row - p1 - p2) * 4 + 2;
                    else y = (row - p1 - p2 - p3) * 2 + 1;
                }
                int col;
                for (col = 0; col < fw; col++) {
                    int idx = indexes[row * fw + col], cx = fx + col, cy = fy + y;
                    if (idx == transparentIndex || idx >= tableSize || cx >= w || cy >= h) continue;
                    canvas[cy * w + cx] = table[idx];
                }
            }
            free(indexes);
            if (d->frameCount == capacity) {
                capacity = capacity ? capacity * 2 : 8;
                d->frames = realloc(d->frames, capacity * sizeof(uint32_t *));
                d->delays = realloc(d->delays, capacity * sizeof(int));
            }
            d->frames[d->frameCount] = malloc(n * sizeof(uint32_t));
            memcpy(d->frames[d->frameCount], canvas, n * sizeof(uint32_t));
            d->delays[d->frameCount] = delay;
            d->frameCount++;
            lastX = fx;
            lastY = fy;
            lastW = fw;
            lastH = fh;
            lastDisposal = disposal;
            disposal = 0;
            transparentIndex = -1;
            delay = 0;
        } else {
            break; /* trailer, or the end of the data */
        }
    }
    free(canvas);
    free(saved);
    return d->frameCount > 0;
}

JNIEXPORT jlong JNICALL Java_com_duapps_gifmaker_simplendkgif_GifDecoder_nativeInit(JNIEnv *env, jobject thiz) {
    return (jlong) (intptr_t) calloc(1, sizeof(Decoder));
}

JNIEXPORT jboolean JNICALL Java_com_duapps_gifmaker_simplendkgif_GifDecoder_nativeLoad(JNIEnv *env, jobject thiz,
        jlong handle, jstring path) {
    Decoder *d = (Decoder *) (intptr_t) handle;
    if (d == NULL || path == NULL) return JNI_FALSE;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) return JNI_FALSE;
    Reader r = {NULL, 0, 0};
    unsigned char *buf = NULL;
    size_t cap = 0, got;
    do {
        if (r.size == cap) {
            cap = cap ? cap * 2 : 65536;
            buf = realloc(buf, cap);
        }
        got = fread(buf + r.size, 1, cap - r.size, f);
        r.size += got;
    } while (got > 0);
    fclose(f);
    r.data = buf;
    freeDecoderFrames(d);
    int ok = decodeGif(d, &r);
    free(buf);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jobject JNICALL Java_com_duapps_gifmaker_simplendkgif_GifDecoder_nativeGetFrame(JNIEnv *env, jobject thiz,
        jlong handle, jint index) {
    Decoder *d = (Decoder *) (intptr_t) handle;
    if (d == NULL || index < 0 || index >= d->frameCount) return NULL;
    /* looked up from the calling class's loader, so a sandboxed Bitmap class is found too */
    jclass bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass configClass = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    if (bitmapClass == NULL || configClass == NULL) return NULL;
    jobject config = (*env)->GetStaticObjectField(env, configClass,
            (*env)->GetStaticFieldID(env, configClass, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jobject bitmap = (*env)->CallStaticObjectMethod(env, bitmapClass,
            (*env)->GetStaticMethodID(env, bitmapClass, "createBitmap",
                                      "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"),
            d->width, d->height, config);
    if ((*env)->ExceptionCheck(env) || bitmap == NULL) return NULL;
    int n = d->width * d->height;
    jintArray array = (*env)->NewIntArray(env, n);
    if (array == NULL) return NULL;
    (*env)->SetIntArrayRegion(env, array, 0, n, (const jint *) d->frames[index]);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "setPixels", "([IIIIIII)V"),
                           array, 0, d->width, 0, 0, d->width, d->height);
    (*env)->DeleteLocalRef(env, array);
    return (*env)->ExceptionCheck(env) ? NULL : bitmap;
}

JNIEXPORT jint JNICALL Java_com_duapps_gifmaker_simplendkgif_GifDecoder_nativeGetWidth(JNIEnv *env, jobject thiz, jlong handle) {
    return handle ? ((Decoder *) (intptr_t) handle)->width : 0;
}

JNIEXPORT jint JNICALL Java_com_duapps_gifmaker_simplendkgif_GifDecoder_nativeGetHeight(JNIEnv *env, jobject thiz, jlong handle) {
    return handle ? ((Decoder *) (intptr_t) handle)->height : 0;
}

JNIEXPORT jint JNICALL Java_com_duapps_gifmaker_simplendkgif_GifDecoder_nativeGetFrameCount(JNIEnv *env, jobject thiz, jlong handle) {
    return handle ? ((Decoder *) (intptr_t) handle)->frameCount : 0;
}

JNIEXPORT jint JNICALL Java_com_duapps_gifmaker_simplendkgif_GifDecoder_nativeGetDelay(JNIEnv *env, jobject thiz,
        jlong handle, jint index) {
    Decoder *d = (Decoder *) (intptr_t) handle;
    return (d != NULL && index >= 0 && index < d->frameCount) ? d->delays[index] : 0;
}

JNIEXPORT void JNICALL Java_com_duapps_gifmaker_simplendkgif_GifDecoder_nativeClose(JNIEnv *env, jobject thiz, jlong handle) {
    Decoder *d = (Decoder *) (intptr_t) handle;
    if (d == NULL) return;
    freeDecoderFrames(d);
    free(d);
}
