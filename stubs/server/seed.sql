-- Stand-in for the app's backend server, which can't be had: its seed data.

-- users: 1 = e1 (employee), 2 = r1 (retailer under e1), 3 = c1 (customer of r1)
-- (rows given explicit ids: the server moves every identity past the highest id after loading)
INSERT INTO users (user_id, role, parent_id, code, first_name, last_name, company, email, mobile, password, photo, address, city, zip, state, status, reg_date, reg_time) VALUES
 (1, 'employee', NULL, 'EMP001', 'Ravi', 'Kumar', 'Head Office', 'emp1@example.com', '9000000001', 'emp123', 'photo.png', '1 Main Road', 'Pune', '411001', 'Maharashtra', 1, DATE '2024-06-01', '09:00 AM'),
 (2, 'retailer', 1, 'RT001', 'Suresh', 'Patel', 'Patel Mobiles', 'retailer1@example.com', '9000000002', 'ret123', 'photo.png', '12 Market Street', 'Pune', '411002', 'Maharashtra', 1, DATE '2024-07-10', '11:30 AM'),
 (3, 'customer', 2, 'CU001', 'Anita', 'Sharma', '', 'customer1@example.com', '9000000003', 'cust123', 'photo.png', '45 Lake View', 'Pune', '411004', 'Maharashtra', 1, DATE '2024-08-15', '04:45 PM');
ALTER TABLE users ALTER COLUMN user_id RESTART WITH 4;

INSERT INTO settings (name, value) VALUES ('min_app_version', '1.0');

INSERT INTO product_types (type_id, type) VALUES (1, 'mobiles'), (2, 'laptops');

INSERT INTO categories (category_id, type_id, category, thumbnail) VALUES
 (1, 1, 'Smartphones', 'category.png'),
 (2, 1, 'Feature Phones', 'category.png'),
 (3, 1, 'Accessories', 'category.png'),
 (4, 2, 'Notebooks', 'category.png'),
 (5, 2, 'Gaming', 'category.png');

INSERT INTO brands (brand_id, brand, thumbnail) VALUES (1, 'Nova', 'brand.png'), (2, 'Orbit', 'brand.png');

INSERT INTO banners (type_id, banner) VALUES (1, 'banner.png'), (2, 'banner.png');

INSERT INTO products (product_id, name, type_id, category_id, brand_id, market_price, sale_price, retailer_margin, photo, featured_image, description, emi, is_top_selling, is_most_selling, out_of_stock, offer_amount, offer_type, offer_for) VALUES
 (1, 'nova x1', 1, 1, 1, 15000, 12999, 1000, 'product.png', 'product.png', '<p>6.5 inch display, 128 GB storage.</p>', '1083', 1, 0, 0, '5', '%', 'Both'),
 (2, 'nova x2 pro', 1, 1, 1, 25000, 21999, 1500, 'product.png', 'product.png', '<p>6.7 inch display, 256 GB storage.</p>', '1833', 1, 1, 0, '', '', ''),
 (3, 'orbit lite', 1, 1, 2, 9000, 7999, 600, 'product.png', 'product.png', '<p>Light phone with a long battery life.</p>', '666', 0, 1, 0, '200', 'flat', 'retailer'),
 (4, 'orbit classic', 1, 2, 2, 2000, 1499, 150, 'product.png', 'product.png', '<p>Keypad phone.</p>', '125', 0, 0, 1, '', '', ''),
 (5, 'nova charger', 1, 3, 1, 999, 699, 80, 'product.png', 'product.png', '<p>Fast charger, 25 W.</p>', '58', 1, 0, 0, '', '', ''),
 (6, 'orbit book 14', 2, 4, 2, 55000, 48999, 3000, 'product.png', 'product.png', '<p>14 inch notebook, 16 GB RAM.</p>', '4083', 1, 1, 0, '1000', 'flat', 'customer'),
 (7, 'nova air 13', 2, 4, 1, 65000, 59999, 3500, 'product.png', 'product.png', '<p>13 inch thin notebook.</p>', '5000', 1, 0, 0, '', '', ''),
 (8, 'orbit gamer 15', 2, 5, 2, 90000, 82999, 5000, 'product.png', 'product.png', '<p>15 inch gaming laptop.</p>', '6916', 0, 1, 0, '', '', '');

INSERT INTO product_specs (product_id, field, value) VALUES
 (1, 'Display', '6.5 inch'), (1, 'Storage', '128 GB'), (1, 'Battery', '5000 mAh'),
 (2, 'Display', '6.7 inch'), (2, 'Storage', '256 GB'),
 (3, 'Display', '6.1 inch'), (3, 'Battery', '6000 mAh'),
 (4, 'Display', '2.4 inch'),
 (5, 'Output', '25 W'),
 (6, 'RAM', '16 GB'), (6, 'Storage', '512 GB SSD'),
 (7, 'RAM', '8 GB'), (7, 'Weight', '1.1 kg'),
 (8, 'RAM', '32 GB'), (8, 'Graphics', '8 GB');

INSERT INTO delivery_specs (product_id, value) VALUES
 (1, 'Delivery in 3-5 days'), (1, 'Cash on delivery available'),
 (2, 'Delivery in 3-5 days'),
 (3, 'Delivery in 2-4 days'),
 (4, 'Delivery in 5-7 days'),
 (5, 'Delivery in 2-3 days'),
 (6, 'Delivery in 5-7 days'), (6, 'Free installation'),
 (7, 'Delivery in 5-7 days'),
 (8, 'Delivery in 7-10 days');

INSERT INTO product_images (product_id, image) VALUES
 (1, 'product.png'), (1, 'photo.png'), (2, 'product.png'), (6, 'product.png'), (6, 'photo.png'), (8, 'product.png');

INSERT INTO product_links (product_id, linked_id, kind) VALUES
 (1, 2, 'similar'), (1, 3, 'similar'), (1, 5, 'recommend'),
 (2, 1, 'similar'), (2, 5, 'recommend'),
 (3, 1, 'similar'), (3, 4, 'similar'), (3, 5, 'recommend'),
 (4, 3, 'similar'),
 (6, 7, 'similar'), (6, 8, 'similar'), (6, 5, 'recommend'),
 (7, 6, 'similar'),
 (8, 6, 'similar'), (8, 7, 'recommend');
ALTER TABLE products ALTER COLUMN product_id RESTART WITH 9;

INSERT INTO coupons (coupon_id, title, coupon_code, amount, coupon_type, coupon_for, min_purchase_amount, next_purchase_amount, from_date, to_date, description, status) VALUES
 (1, '10% off on 1000 and above', 'SAVE10', 10, '%', 'Both', 1000, 0, DATEADD('DAY', -30, CURRENT_DATE), DATEADD('DAY', 365, CURRENT_DATE), 'Get 10% off on a purchase of Rs. 1000 or more.', 1),
 (2, 'Flat 500 off on 5000 and above', 'FLAT500', 500, 'flat', 'Both', 5000, 2000, DATEADD('DAY', -30, CURRENT_DATE), DATEADD('DAY', 365, CURRENT_DATE), 'Rs. 500 off on a purchase of Rs. 5000 or more.', 1);
ALTER TABLE coupons ALTER COLUMN coupon_id RESTART WITH 3;

-- orders of c1 (3) and r1 (2); prices are the role's price (retailer: sale - margin)
INSERT INTO orders (order_id, user_id, role, order_date, order_time, status, payment_mode, shipping_address, coupon_id, coupon_amount, coupon_type, tax_rate, shipping_charge, total, wallet_amount) VALUES
 (1, 3, 'customer', DATE '2025-01-10', '10:15 AM', 3, 1, '45 Lake View,Pune,411004,Maharashtra', 0, 0, '', 0, 0, 1398, 0),
 (2, 3, 'customer', DATE '2025-02-15', '06:40 PM', 2, 2, '45 Lake View,Pune,411004,Maharashtra', 0, 0, '', 0, 0, 7999, 7999),
 (3, 3, 'customer', DATE '2025-03-20', '12:05 PM', 4, 1, '45 Lake View,Pune,411004,Maharashtra', 2, 500, 'flat', 0, 0, 12499, 0),
 (4, 2, 'retailer', DATE '2025-01-20', '11:00 AM', 3, 1, '12 Market Street,Pune,411002,Maharashtra', 0, 0, '', 0, 0, 45999, 0),
 (5, 2, 'retailer', DATE '2025-02-25', '03:30 PM', 1, 1, '12 Market Street,Pune,411002,Maharashtra', 1, 10, '%', 0, 0, 36898.2, 0);
ALTER TABLE orders ALTER COLUMN order_id RESTART WITH 6;

INSERT INTO order_items (order_id, product_id, product_name, price, qty, amount, photo, is_wallet_used) VALUES
 (1, 5, 'nova charger', 699, 2, 1398, 'product.png', 0),
 (2, 3, 'orbit lite', 7999, 1, 7999, 'product.png', 1),
 (3, 1, 'nova x1', 12999, 1, 12999, 'product.png', 0),
 (4, 6, 'orbit book 14', 45999, 1, 45999, 'product.png', 0),
 (5, 2, 'nova x2 pro', 20499, 2, 40998, 'product.png', 0);

INSERT INTO wallet (user_id, role, amount, type, remark, payment_mode, order_id, credit_date, expiry_date) VALUES
 (3, 'customer', 20000, 'Credit', 'Payment Details : NEFT Transaction Number :TXN1001', 5, 0, DATE '2025-01-05', DATEADD('YEAR', 1, CURRENT_DATE)),
 (3, 'customer', -7999, 'Debit', 'Paid for order #2', 2, 2, DATE '2025-02-15', NULL),
 (2, 'retailer', 50000, 'Credit', 'Payment Details : NEFT Transaction Number :TXN2001', 5, 0, DATE '2025-01-05', DATEADD('YEAR', 1, CURRENT_DATE)),
 (2, 'retailer', 10000, 'Credit', 'Payee Name : Suresh PatelPayee Mobile Number :9000000002', 4, 0, DATE '2025-02-01', DATEADD('YEAR', 1, CURRENT_DATE));

-- partner data
-- (helper B) users 4, 5 = retailers r2, r3 under e1; 6, 7 = customers of r1; 8 = customer of r2
INSERT INTO users (user_id, role, parent_id, code, first_name, last_name, company, email, mobile, password, photo, address, city, zip, state, status, reg_date, reg_time) VALUES
 (4, 'retailer', 1, 'RT002', 'Sunil', 'Mehta', 'Mehta Electronics', 'retailer2@example.com', '9000000004', 'ret123', 'photo.png', '8 Station Road', 'Mumbai', '400001', 'Maharashtra', 1, DATE '2024-09-05', '11:15 AM'),
 (5, 'retailer', 1, 'RT003', 'Kavita', 'Rao', 'Rao Digital', 'retailer3@example.com', '9000000005', 'ret123', 'photo.png', '7 MG Road', 'Nagpur', '440001', 'Maharashtra', 1, DATE '2024-11-20', '04:40 PM'),
 (6, 'customer', 2, 'CU002', 'Meena', 'Desai', '', 'customer2@example.com', '9000000006', 'cust123', 'photo.png', '3 Hill View', 'Pune', '411005', 'Maharashtra', 1, DATE '2024-10-02', '10:05 AM'),
 (7, 'customer', 2, 'CU003', 'Rahul', 'Joshi', '', 'customer3@example.com', '9000000007', 'cust123', 'photo.png', '18 River Road', 'Pune', '411006', 'Maharashtra', 0, DATE '2025-01-18', '06:20 PM'),
 (8, 'customer', 4, 'CU004', 'Farah', 'Khan', '', 'customer4@example.com', '9000000008', 'cust123', 'photo.png', '21 Bay Road', 'Mumbai', '400002', 'Maharashtra', 1, DATE '2025-02-08', '12:30 PM');

-- sales of r2 and r3, which rank top_retailer (cancelled orders left out): r2 (120000) > r1 (82897.20) > r3 (30000)
INSERT INTO orders (order_id, user_id, role, order_date, order_time, status, payment_mode, shipping_address, total) VALUES
 (6, 4, 'retailer', DATE '2025-02-05', '12:00 PM', 3, 1, '8 Station Road,Mumbai,400001,Maharashtra', 120000),
 (7, 5, 'retailer', DATE '2025-03-12', '03:30 PM', 3, 1, '7 MG Road,Nagpur,440001,Maharashtra', 30000);
INSERT INTO order_items (order_id, product_id, product_name, price, qty, amount, photo) VALUES
 (6, 8, 'orbit gamer 15', 77999, 1, 77999, 'product.png'),
 (6, 6, 'orbit book 14', 42001, 1, 42001, 'product.png'),
 (7, 1, 'nova x1', 11999, 2, 23998, 'product.png'),
 (7, 3, 'orbit lite', 6002, 1, 6002, 'product.png');

-- offers by role (Offer Zone)
INSERT INTO offers (offer_id, offer_title, amount, offer_type, role, from_date, to_date, description, status) VALUES
 (1, 'Festive cashback on mobiles', 500, 'Cashback', 'customer', DATE '2025-01-01', DATE '2030-12-31', 'Get Rs. 500 cashback on any mobile above Rs. 10000.', 1),
 (2, 'Weekend laptop discount', 1500, 'Discount', 'customer', DATE '2025-01-01', DATE '2030-06-30', 'Flat Rs. 1500 off on laptops ordered on a weekend.', 1),
 (3, 'Retailer bulk bonus', 2000, 'Cashback', 'retailer', DATE '2025-01-01', DATE '2030-12-31', 'Order 10 or more units in a month and earn a Rs. 2000 bonus.', 1),
 (4, 'New retailer welcome offer', 1000, 'Discount', 'retailer', DATE '2025-01-01', DATE '2030-03-31', 'Rs. 1000 off your first order above Rs. 20000.', 1);

-- prizes, and those issued to r1 (Recognition)
INSERT INTO prizes (prize_id, title, from_date, to_date, description, thumbnail) VALUES
 (1, 'Smart Watch', DATE '2025-01-01', DATE '2030-12-31', '<p>Beat your quarter''s target by 20% to win our #1 smart watch.</p>', 'prize.png'),
 (2, 'Goa Trip for Two', DATE '2025-01-01', DATE '2030-12-31', '<p>The top 3 retailers of the year win a <b>Goa trip</b> for two.</p>', 'prize.png');
INSERT INTO issued_prizes (issue_id, prize_id, user_id, role, issue_date, issue_time) VALUES
 (1, 1, 2, 'retailer', DATE '2025-01-31', '11:30 AM'),
 (2, 2, 2, 'retailer', DATE '2025-04-05', '05:00 PM');

-- r1's commission on its customers' orders; is_taken 1 = paid out, with the withdrawal's details
INSERT INTO commission (entry_id, retailer_id, order_id, entry_date, entry_time, amount, description, is_taken, withdrawal_details) VALUES
 (1, 2, 1, DATE '2025-01-11', '10:20 AM', 160, 'Commission on order #1 of Anita Sharma (2 x nova charger).', 1, 'Withdrawn Rs. 160 by bank transfer on 01-Feb-2025, reference NEFT250201.'),
 (2, 2, 2, DATE '2025-02-16', '02:45 PM', 600, 'Commission on order #2 of Anita Sharma (orbit lite).', 0, '');

INSERT INTO appworld (app_id, app_name, app_url, thumbnail) VALUES
 (1, 'shop helper', 'https://example.com/apps/shop-helper', 'app.png'),
 (2, 'stock book', 'https://example.com/apps/stock-book', 'app.png'),
 (3, 'bill maker', 'https://example.com/apps/bill-maker', 'app.png');

-- leads: status 0 open (editable), 1 locked
INSERT INTO leads (lead_id, retailer_id, company, contact, city, qty, description, status, lead_date, lead_time) VALUES
 (1, 2, 'Bright Schools', '9811111111', 'Pune', '40', 'Tablets for a school computer lab.', 0, DATE '2025-01-14', '11:00 AM'),
 (2, 2, 'Apex Offices', '9822222222', 'Pune', '15', 'Laptops for a new office.', 1, DATE '2025-03-09', '03:15 PM'),
 (3, 4, 'City Hospital', '9833333333', 'Mumbai', '25', 'Mobiles for the hospital staff.', 0, DATE '2025-02-22', '12:30 PM');

-- product requests: status 0 pending, 1 done
INSERT INTO product_requests (req_id, user_id, role, product_name, description, status, req_date) VALUES
 (1, 2, 'retailer', 'Wireless earbuds', 'Customers ask for budget wireless earbuds.', 0, DATE '2025-02-10'),
 (2, 2, 'retailer', 'Laptop bags', 'Please stock 15.6 inch laptop bags.', 1, DATE '2025-03-22');
