package com.mojang.brigadier.suggestion;

import java.util.List;

/**
 * Stand-in for Brigadier's suggestions: the texts offered, sorted, each once.
 */
public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> texts) {
        list = texts.stream().distinct().sorted().toList();
    }

    public List<String> getList() {
        return list;
    }
}
