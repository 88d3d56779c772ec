package app.state;

import java.util.List;

import tv.perception.android.model.Category;

public abstract class CategoryHelper {

	/**
	 * Adds a category to the given list.
	 *
	 * @param targetCategoryList List to add the category to.
	 * @param name Category name.
	 * @param tag Category tag.
	 */
	protected static void addNamedCategory(List<Category> targetCategoryList, String name, String tag) {
		Category category = new Category();
		category.setName(name);
		category.setTag(tag);
		addCategory(targetCategoryList, category);
	}

	/**
	 * Appends without checking for duplicates, so list order is call order and a repeated name
	 * gives a separate entry.
	 */
	protected static void addCategory(List<Category> targetCategoryList, Category category) {
		targetCategoryList.add(category);
	}
}
