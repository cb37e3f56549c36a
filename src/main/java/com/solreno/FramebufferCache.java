package com.solreno;

import com.solreno.geometry.ImageSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reuses framebuffers by size, texture options and kind (texture only or not).
 */
public class FramebufferCache {
    private final HashMap<String, List<Framebuffer>> cache = new HashMap<>();

    private static String hash(ImageSize size, TextureOptions options, boolean onlyTexture) {
        TextureOptions o = options != null ? options : new TextureOptions();
        // The key holds everything the constructor uses, so only identical framebuffers are
        // shared. A "-NOFB" suffix keeps texture-only ones, which have no framebuffer object,
        // apart.
        return size.width + "x" + size.height + "-" + o.minFilter + ":" + o.magFilter + ":" + o.wrapS + ":" + o.wrapT
                + ":" + o.internalFormat + ":" + o.format + ":" + o.type + (onlyTexture ? "-NOFB" : "");
    }

    /**
     * Returns a framebuffer with one lock taken.
     */
    public synchronized Framebuffer fetchFramebuffer(ImageSize size, TextureOptions options, boolean onlyTexture) {
        List<Framebuffer> list = cache.get(hash(size, options, onlyTexture));
        Framebuffer framebuffer;
        if (list != null && !list.isEmpty()) {
            // The most recently returned one is reused first.
            framebuffer = list.remove(list.size() - 1);
        } else {
            framebuffer = new Framebuffer(size, options, onlyTexture);
        }
        // The caller owns this one lock, and a single unlock hands the framebuffer back.
        framebuffer.lock();
        return framebuffer;
    }

    public Framebuffer fetch(ImageSize size, boolean onlyTexture) {
        return fetchFramebuffer(size, new TextureOptions(), onlyTexture);
    }

    public synchronized void returnToCache(Framebuffer framebuffer) {
        String key = hash(framebuffer.getSize(), framebuffer.getTextureOptions(), framebuffer.isOnlyTexture());
        List<Framebuffer> list = cache.get(key);
        if (list == null) {
            list = new ArrayList<>();
            cache.put(key, list);
        }
        // Without this check one framebuffer could be fetched by two callers at once.
        if (!list.contains(framebuffer)) {
            list.add(framebuffer);
        }
    }

    /**
     * Deletes every cached framebuffer.
     */
    public synchronized void clear() {
        // Only framebuffers sitting in the cache are destroyed. Ones currently fetched are
        // untouched.
        for (List<Framebuffer> list : cache.values()) {
            for (Framebuffer framebuffer : list) {
                framebuffer.destroy();
            }
        }
        cache.clear();
    }
}
