package app.ui2;

import android.text.TextUtils;

// Members of PlayCoreLogger that the shrinker took from other libraries, moved here verbatim; they
// stay out of the build. h and d are androidx.emoji2's EmojiProcessor.MarkExclusionCallback
// (handleEmoji/getResult) over TypefaceEmojiRasterizer (c0.u_2.c is its mCache): that callback
// interface and field are package-private in emoji2 1.3+, and the served emoji2 1.0.0 has neither.
// The B0.a_2 constructor takes a class that could not be identified.

abstract class PlayCoreLoggerMerged {
static final class PlayCoreLogger {
    public int kind;
    public String prefix;

    public PlayCoreLogger(B0.a_2 source) {
        this.kind = 4;
        this.prefix = source.r;
    }

    @Override
    public boolean h(CharSequence text, int start, int end, c0.u_2 item) {
        // A span whose text differs from prefix returns true and leaves item untouched.
        if (!TextUtils.equals(text.subSequence(start, end), this.prefix)) {
            return true;
        }
        int flags = item.c;
        // Keeps the two low bits and sets 4, dropping all higher bits. For example, 11 becomes 7.
        item.c = (flags & 3) | 4;
        return false;
    }

    @Override
    public Object d() {
        return this;
    }
}
}
