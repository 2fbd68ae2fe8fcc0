/*
 * Keeps Huffman nodes in an array-based binary min-heap keyed on weight, so HuffmanTree can
 * repeatedly pop the two lightest nodes and push their merge.
 */
package $core$telrifen$50$1074;

// maintains a heap structure for the huffman tree
public class MinHeap {
    public static int INF = 50000000;
    public HuffmanNode[] nodes;
    public int size = 0;

    /**
     * A missing child counts as INF, so it is never chosen. The lighter child swaps into pos, and
     * sifting goes on from that child's slot.
     */
    private void siftDown(final int pos) {
        final int leftWeight = 2 * pos + 1 < size ? nodes[2 * pos + 1].weight : MinHeap.INF;
        final int rightWeight = 2 * pos + 2 < size ? nodes[2 * pos + 2].weight : MinHeap.INF;

        int minItem = pos;
        if (leftWeight < nodes[pos].weight) minItem = 2 * pos + 1;
        if (rightWeight < nodes[minItem].weight) minItem = 2 * pos + 2;
        if (minItem != pos) {
            final HuffmanNode tmp = nodes[pos];
            nodes[pos] = nodes[minItem];
            nodes[minItem] = tmp;
            siftDown(minItem);
        }
    }

    /**
     * Only non-zero frequencies become leaves. Fewer than two leaves throws
     * HeapUnderflowException, which lets the caller handle the single-symbol case. The array is
     * then heapified by sifting down from the last parent.
     */
    public MinHeap(final short[] freq, final int maxSize) throws HeapUnderflowException {
        nodes = new HuffmanNode[maxSize];
        size = 0;
        for (int i = 0; i < freq.length; i++) {
            // model literals with values including 0?  If so we end up adding
            // more nodes to the tree, so we should only add nodes with values > 0
            if (freq[i] != 0) {
                nodes[size] = new HuffmanNode(freq[i], i);
                size++;
            }
        }
        if (size < 2) throw new HeapUnderflowException();

        for (int i = size / 2 - 1; i >= 0; i--) {
            siftDown(i);
        }
    }

    public HuffmanNode pop() throws ZipStateException {
        if (size < 1) throw new ZipStateException("extract attempted of empty heap");
        final HuffmanNode min = nodes[0];
        nodes[0] = nodes[size - 1];
        size--;
        siftDown(0);
        return min;
    }

    /**
     * Capacity is the length of the frequency array; merging two pops into one push never exceeds
     * it. Parents heavier than node move down into the empty slot until node's place is found.
     */
    public void push(final HuffmanNode node) throws ZipStateException {
        if (size == nodes.length) {
            throw new ZipStateException("heap too large");
        }
        size++;
        int i = size - 1;
        while (i > 0 && nodes[((i - 1) / 2)].weight > node.weight) {
            nodes[i] = nodes[((i - 1) / 2)];
            i = (i - 1) / 2;
        }
        nodes[i] = node;
    }
}
