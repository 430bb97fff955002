package com.galdador.xmleditor.common;

import java.util.ArrayList;

/**
 * Octree colour quantizer. Reduces the colours of an image to a palette of at
 * most a given number of colours; an image with fewer colours keeps them all
 * exactly.
 */
public class Quantize {

	private static final int MAXDEPTH = 8;

	/**
	 * Reduces the colours of the pixels ([x][y], ARGB) to at most maxColors.
	 * Each pixel is overwritten with its palette index. Fully transparent
	 * pixels take no part in building the palette (they get the nearest
	 * entry).
	 *
	 * @return the palette as opaque ARGB values, at least one colour.
	 */
	public static int[] quantizeImage(int[][] pixels, int maxColors) {
		Octree tree = new Octree(Math.max(1, maxColors));
		for (int x = 0; x < pixels.length; x++) {
			for (int y = 0; y < pixels[x].length; y++) {
				if ((pixels[x][y] >>> 24) != 0)
					tree.add(pixels[x][y]);
			}
		}

		int[] palette = tree.palette();
		if (palette.length == 0)
			palette = new int[] { 0xff000000 };

		for (int x = 0; x < pixels.length; x++) {
			for (int y = 0; y < pixels[x].length; y++) {
				pixels[x][y] = tree.index(pixels[x][y], palette);
			}
		}
		return palette;
	}

	private static class Node {
		Node[] children;
		boolean leaf;
		int count;
		long red, green, blue;
		int index;

		Node(boolean leaf) {
			this.leaf = leaf;
			if (!leaf)
				children = new Node[8];
		}
	}

	private static class Octree {
		private Node root = new Node(false);
		private int maxColors;
		private int leaves = 0;
		/** Nodes with children, by depth. */
		private ArrayList[] reducible = new ArrayList[MAXDEPTH];

		Octree(int maxColors) {
			this.maxColors = maxColors;
			for (int i = 0; i < MAXDEPTH; i++)
				reducible[i] = new ArrayList();
			reducible[0].add(root);
		}

		void add(int rgb) {
			Node node = root;
			for (int depth = 0; !node.leaf; depth++) {
				node.count++;
				int i = childIndex(rgb, depth);
				if (node.children[i] == null) {
					boolean leaf = depth + 1 == MAXDEPTH;
					node.children[i] = new Node(leaf);
					if (leaf)
						leaves++;
					else
						reducible[depth + 1].add(node.children[i]);
				}
				node = node.children[i];
			}
			node.count++;
			node.red += (rgb >> 16) & 0xff;
			node.green += (rgb >> 8) & 0xff;
			node.blue += rgb & 0xff;

			while (leaves > maxColors)
				reduce();
		}

		/**
		 * Merges the children of the least used node at the deepest level
		 * into it.
		 */
		private void reduce() {
			int depth = MAXDEPTH - 1;
			while (reducible[depth].isEmpty())
				depth--;
			ArrayList list = reducible[depth];
			int best = 0;
			for (int i = 1; i < list.size(); i++) {
				if (((Node) list.get(i)).count < ((Node) list.get(best)).count)
					best = i;
			}
			Node node = (Node) list.remove(best);
			int merged = 0;
			for (int i = 0; i < 8; i++) {
				Node child = node.children[i];
				if (child != null) {
					// children below the deepest reducible level are all leaves
					node.red += child.red;
					node.green += child.green;
					node.blue += child.blue;
					merged++;
				}
			}
			node.children = null;
			node.leaf = true;
			leaves = leaves - merged + 1;
		}

		int[] palette() {
			int[] palette = new int[leaves];
			collect(root, palette, 0);
			return palette;
		}

		/**
		 * Numbers the leaves in tree order and puts their average colours
		 * in the palette from position next on.
		 */
		private int collect(Node node, int[] palette, int next) {
			if (node.leaf) {
				node.index = next;
				int r = (int) (node.red / node.count);
				int g = (int) (node.green / node.count);
				int b = (int) (node.blue / node.count);
				palette[next] = 0xff000000 | (r << 16) | (g << 8) | b;
				return next + 1;
			}
			for (int i = 0; i < 8; i++) {
				if (node.children[i] != null)
					next = collect(node.children[i], palette, next);
			}
			return next;
		}

		int index(int rgb, int[] palette) {
			Node node = root;
			for (int depth = 0; !node.leaf; depth++) {
				node = node.children[childIndex(rgb, depth)];
				if (node == null)
					return nearest(rgb, palette);
			}
			return node.index;
		}

		private static int nearest(int rgb, int[] palette) {
			int best = 0;
			int bestDistance = Integer.MAX_VALUE;
			for (int i = 0; i < palette.length; i++) {
				int dr = ((rgb >> 16) & 0xff) - ((palette[i] >> 16) & 0xff);
				int dg = ((rgb >> 8) & 0xff) - ((palette[i] >> 8) & 0xff);
				int db = (rgb & 0xff) - (palette[i] & 0xff);
				int distance = dr * dr + dg * dg + db * db;
				if (distance < bestDistance) {
					best = i;
					bestDistance = distance;
				}
			}
			return best;
		}

		private static int childIndex(int rgb, int depth) {
			int shift = 7 - depth;
			return (((rgb >> (16 + shift)) & 1) << 2) | (((rgb >> (8 + shift)) & 1) << 1) | ((rgb >> shift) & 1);
		}
	}
}
