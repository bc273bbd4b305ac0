// Stand-in for the app's backend server, which can't be had.
package com.aldetor.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Catalogue endpoints: product types, brands, banners, categories, product lists, search and details. */
final class ShopCatalog {
    /** The columns of a product in every list. */
    static final String PRODUCT = "SELECT p.product_id, p.name, p.market_price, p.sale_price, p.retailer_margin, p.photo,"
            + " p.out_of_stock, p.offer_amount AS amount, p.offer_type AS type, p.offer_for FROM products p";

    private ShopCatalog() {}

    static void register() {
        StubServer.route("common", "get_product_types", r -> Json.ok(
                Db.rows("SELECT type_id, type FROM product_types WHERE status = 1 ORDER BY type_id")));
        StubServer.route("common", "get_brands", r -> Json.ok(
                Db.rows("SELECT brand_id, brand, thumbnail FROM brands ORDER BY brand_id")));
        StubServer.route("common", "get_banner", ShopCatalog::getBanner);
        StubServer.route("common", "get_categories", r -> Json.ok(Db.rows("SELECT category_id, category, thumbnail"
                + " FROM categories WHERE type_id = ? ORDER BY category_id", r.i("type_id"))));
        StubServer.route("common", "get_product_list", ShopCatalog::getProductList);
        StubServer.route("common", "get_products", ShopCatalog::getProducts);
        StubServer.route("common", "get_search_products", ShopCatalog::search);
        StubServer.route("common", "get_search_brand_products", ShopCatalog::search);
        StubServer.route("common", "get_product_details", ShopCatalog::getProductDetails);
    }

    static String getBanner(Req r) {
        Object banner = Db.value("SELECT banner FROM banners WHERE type_id = ? ORDER BY banner_id", r.i("type_id"));
        return banner == null ? Json.status("0", "No banner found") : Json.ok(Json.map("banner", banner));
    }

    /** Top selling (is_top_selling=1) or most selling (is_most_selling=1) products of a type. */
    static String getProductList(Req r) {
        String sql = PRODUCT + " WHERE p.status = 1 AND p.type_id = ?";
        if (r.i("is_top_selling") == 1) sql += " AND p.is_top_selling = 1";
        if (r.i("is_most_selling") == 1) sql += " AND p.is_most_selling = 1";
        return Json.ok(Db.rows(sql + " ORDER BY p.product_id", r.i("type_id")));
    }

    /** Filters by type_id, category_id and brand_id when not 0; all_product=1 or no filter gives every product. */
    static String getProducts(Req r) {
        StringBuilder sql = new StringBuilder(PRODUCT + " WHERE p.status = 1");
        List<Object> args = new ArrayList<>();
        if (r.i("all_product") != 1) {
            for (String f : new String[]{"type_id", "category_id", "brand_id"}) {
                if (r.i(f) != 0) {
                    sql.append(" AND p.").append(f).append(" = ?");
                    args.add(r.i(f));
                }
            }
        }
        return Json.ok(Db.rows(sql + " ORDER BY p.product_id", args.toArray()));
    }

    /** Products whose name, brand or category holds the query ("0" or empty: all), of one brand when brand_id is sent. */
    static String search(Req r) {
        StringBuilder sql = new StringBuilder(PRODUCT + " JOIN brands b ON b.brand_id = p.brand_id"
                + " JOIN categories c ON c.category_id = p.category_id WHERE p.status = 1");
        List<Object> args = new ArrayList<>();
        String q = r.p("query").trim();
        if (!q.isEmpty() && !q.equals("0")) {
            sql.append(" AND (LOWER(p.name) LIKE ? OR LOWER(b.brand) LIKE ? OR LOWER(c.category) LIKE ?)");
            String like = "%" + q.toLowerCase() + "%";
            args.add(like);
            args.add(like);
            args.add(like);
        }
        if (r.i("brand_id") != 0) {
            sql.append(" AND p.brand_id = ?");
            args.add(r.i("brand_id"));
        }
        return Json.ok(Db.rows(sql + " ORDER BY p.product_id", args.toArray()));
    }

    static String getProductDetails(Req r) {
        int id = r.i("product_id");
        Map<String, Object> p = Db.row("SELECT product_id, name, featured_image, description, emi, market_price, sale_price,"
                + " retailer_margin, photo, out_of_stock, offer_amount AS amount, offer_type AS type, offer_for"
                + " FROM products WHERE product_id = ? AND status = 1", id);
        if (p == null) return Json.status("0", "Product not found");
        p.put("aSimilar", Db.rows(PRODUCT + " JOIN product_links l ON l.linked_id = p.product_id"
                + " WHERE l.product_id = ? AND l.kind = 'similar' AND p.status = 1 ORDER BY p.product_id", id));
        p.put("aRecommend", Db.rows(PRODUCT + " JOIN product_links l ON l.linked_id = p.product_id"
                + " WHERE l.product_id = ? AND l.kind = 'recommend' AND p.status = 1 ORDER BY p.product_id", id));
        p.put("aDeliverySep", Db.rows("SELECT value FROM delivery_specs WHERE product_id = ? ORDER BY spec_id", id));
        p.put("aProductSep", Db.rows("SELECT field, value FROM product_specs WHERE product_id = ? ORDER BY spec_id", id));
        p.put("aOtherImages", Db.rows("SELECT image_id, image FROM product_images WHERE product_id = ? ORDER BY image_id", id));
        return Json.ok(p);
    }
}
