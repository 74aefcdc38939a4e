/*
 * Holds one story and its ordered chapter list and converts it to and from a tag, with save and
 * load using the same key names for the story and for each chapter.
 */
package com.lannono.story;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * A story: its id, title, description, author ("" when none) and chapters, each played through a
 * dialogue tree.
 */
public class StoryDefinition {
    /**
     * The fields are public and mutable, so an entry taken from getChapter or getChapters can be
     * edited in place.
     */
    public static class ChapterEntry {
        public String treeId;
        public String title;
        public String description;

        public ChapterEntry(String treeId, String title, String description) {
            this.treeId = treeId;
            this.title = title;
            this.description = description;
        }
    }

    private final String id;
    private final String title;
    private final String description;
    private String author = "";
    private final List<ChapterEntry> chapters = new ArrayList<>();

    public StoryDefinition(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getAuthor() { return author; }
    /**
     * The live list, not a copy.
     */
    public List<ChapterEntry> getChapters() { return chapters; }
    public int getChapterCount() { return chapters.size(); }
    public ChapterEntry getChapter(int index) { return chapters.get(index); }

    /** Inserts the chapter at index, or appends it when index is -1. */
    public void addChapter(String treeId, String title, String description, int index) {
        // Any negative index appends; a non-negative index above the current size makes List.add
        // throw IndexOutOfBoundsException.
        chapters.add(index < 0 ? chapters.size() : index, new ChapterEntry(treeId, title, description));
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..size-1.
     */
    public void removeChapter(int index) { chapters.remove(index); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", id);
        tag.m_128359_("title", title);
        tag.m_128359_("description", description);
        tag.m_128359_("author", author);
        ListTag chapterTags = new ListTag();
        for (ChapterEntry chapter : chapters) {
            CompoundTag c = new CompoundTag();
            c.m_128359_("treeId", chapter.treeId);
            c.m_128359_("title", chapter.title);
            c.m_128359_("description", chapter.description);
            chapterTags.add(c);
        }
        tag.m_128365_("chapters", chapterTags);
        return tag;
    }

    /** The story saved in this tag, or null when the tag holds no story id. */
    public static StoryDefinition load(CompoundTag tag) {
        // A missing id reads as the empty string, so such a tag is rejected and callers must
        // handle null.
        if (tag.m_128461_("id").isEmpty()) return null;
        StoryDefinition story = new StoryDefinition(tag.m_128461_("id"), tag.m_128461_("title"), tag.m_128461_("description"));
        story.author = tag.m_128461_("author");
        // Only compound entries are requested, which is why the cast holds; a missing list gives a
        // story with no chapters.
        for (Tag t : tag.m_128437_("chapters", 10)) {
            CompoundTag c = (CompoundTag) t;
            story.chapters.add(new ChapterEntry(c.m_128461_("treeId"), c.m_128461_("title"), c.m_128461_("description")));
        }
        return story;
    }
}
