package com.lannono.dialogue;

/**
 * Builds a tree in one chain, e.g.
 * {@code DialogueBuilder.create(id, profession).start("", text).choice(answer).end().done().build()}.
 */
public class DialogueBuilder {
    private final DialogueTree tree;

    private DialogueBuilder(String id, String profession) { this.tree = new DialogueTree(id, profession); }

    public static DialogueBuilder create(String id, String profession) { return new DialogueBuilder(id, profession); }

    /** Adds the node the tree starts at, with id "start". */
    public NodeBuilder start(String speaker, String text) {
        DialogueNode node = new DialogueNode("start", speaker, text);
        tree.addNode(node);
        tree.setStartNodeId(node.getId());
        return new NodeBuilder(node);
    }

    public DialogueTree build() { return tree; }

    public class NodeBuilder {
        private final DialogueNode node;

        private NodeBuilder(DialogueNode node) { this.node = node; }

        public ChoiceBuilder choice(String text) {
            node.getChoices().add(new DialogueChoice(text, null));
            return new ChoiceBuilder(this);
        }

        public DialogueBuilder done() { return DialogueBuilder.this; }
    }

    public class ChoiceBuilder {
        private final NodeBuilder node;

        private ChoiceBuilder(NodeBuilder node) { this.node = node; }

        /** The choice leads to no node, so picking it ends the talk. */
        public NodeBuilder end() { return node; }
    }
}
