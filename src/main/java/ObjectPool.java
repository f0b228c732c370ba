/**
 * Fixed-capacity store. add puts an object in the first empty slot and tags it with a handle equal
 * to the current size, so handles run from 0 to size - 1. remove clears the matching slot and
 * lowers every larger handle by one, so handles shift down like list indices. Adds past capacity
 * are ignored, and get returns null for an unknown handle.
 */
public class ObjectPool {
	private int capacity;
	public int size;
	public Object[] items;
	public int[] handles;

	public ObjectPool(int capacity) {
		this.capacity = capacity;
		items = new Object[this.capacity];
		handles = new int[this.capacity];
		clear();
	}

	public int getSize() {
		return size;
	}

	public void reset() {
		clear();
	}

	public void clear() {
		size = 0;
		for (int i = 0; i < capacity; i++) {
			items[i] = null;
			handles[i] = -1;
		}
	}

	public void add(Object obj) {
		if (size < capacity) {
			for (int i = 0; i < capacity; i++) {
				if (items[i] == null) {
					handles[i] = size++;
					items[i] = obj;
					break;
				}
			}
		}
	}

	public Object get(int id) {
		for (int i = 0; i < capacity; i++) {
			if (id == handles[i]) {
				return items[i];
			}
		}
		return null;
	}

	public void remove(int removeId) {
		for (int i = 0; i < capacity; i++) {
			if (removeId == handles[i]) {
				handles[i] = -1;
				items[i] = null;
				size--;
				break;
			}
		}
		for (int i = 0; i < capacity; i++) {
			if (handles[i] > removeId) {
				handles[i]--;
			}
		}
	}
}
