/**
 * Plain record of an item's name, power, range, price and count, set by the constructor.
 */
public class ItemDef {
	public String name;
	public int power;
	public int range;
	public int price;
	public int count;

	public ItemDef(String name, int power, int range, int price, int count) {
		this.name = name;
		this.power = power;
		this.range = range;
		this.price = price;
		this.count = count;
	}
}
