package $core$telrifen$50$1074;

/**
 * A leaf has a symbol and no children. A merged node has symbol -1 and both children.
 */
public class HuffmanNode {
    public int weight;          // frequency count
    public int symbol;          // symbol this node represents and the code
    public HuffmanNode left;        // pointer to left node
    public HuffmanNode right;       // pointer to right node

    public HuffmanNode(final int weight, final int symbol) {
        this.weight = weight;
        this.symbol = symbol;
        left = null;
        right = null;
    }

    // constructs a node from two other nodes, ie combines the two nodes
    // so they fall with the height of their weight, summ together how often
    // we use a particular symbol and its children
    public HuffmanNode(final HuffmanNode left, final HuffmanNode right) {
        this.left = left;
        this.right = right;
        weight = left.weight + right.weight;
        symbol = -1;
    }

    // walks the huffman tree, marking the depth that measures how many bits the code uses
    public void assignLengths(final byte[] lengths, final int depth) {
        if (left == null) {
            lengths[symbol] = (byte) depth;
        } else {
            left.assignLengths(lengths, depth + 1);
            right.assignLengths(lengths, depth + 1);
        }
    }
}
