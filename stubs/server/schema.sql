-- Stand-in for the app's backend server, which can't be had: the database schema (H2).

CREATE TABLE users (
  user_id INT AUTO_INCREMENT PRIMARY KEY,
  role VARCHAR(10) NOT NULL,            -- customer | retailer | employee
  parent_id INT,                        -- customer -> its retailer, retailer -> its employee
  code VARCHAR(20),                     -- the user's own code (a retailer's retailer_code)
  first_name VARCHAR(100) DEFAULT '',
  last_name VARCHAR(100) DEFAULT '',
  company VARCHAR(200) DEFAULT '',
  email VARCHAR(200) DEFAULT '',
  mobile VARCHAR(20) DEFAULT '',
  password VARCHAR(100) DEFAULT '',
  photo VARCHAR(200) DEFAULT '',        -- image path under files/
  address VARCHAR(500) DEFAULT '',
  city VARCHAR(100) DEFAULT '',
  zip VARCHAR(20) DEFAULT '',
  state VARCHAR(100) DEFAULT '',
  status INT DEFAULT 1,
  reg_date DATE DEFAULT CURRENT_DATE,
  reg_time VARCHAR(10) DEFAULT ''
);

CREATE TABLE settings (
  name VARCHAR(50) PRIMARY KEY,
  value VARCHAR(200)
);

-- one-time passwords of forgot_password; verified = 1 after verify_otp
CREATE TABLE otps (
  otp_id INT AUTO_INCREMENT PRIMARY KEY,
  mobile VARCHAR(20) NOT NULL,
  role VARCHAR(10) NOT NULL,
  otp VARCHAR(10) NOT NULL,
  verified INT DEFAULT 0,
  created TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE product_types (
  type_id INT AUTO_INCREMENT PRIMARY KEY,
  type VARCHAR(100) NOT NULL,
  status INT DEFAULT 1
);

CREATE TABLE categories (
  category_id INT AUTO_INCREMENT PRIMARY KEY,
  type_id INT NOT NULL,
  category VARCHAR(100) NOT NULL,
  thumbnail VARCHAR(200) DEFAULT ''
);

CREATE TABLE brands (
  brand_id INT AUTO_INCREMENT PRIMARY KEY,
  brand VARCHAR(100) NOT NULL,
  thumbnail VARCHAR(200) DEFAULT ''
);

CREATE TABLE banners (
  banner_id INT AUTO_INCREMENT PRIMARY KEY,
  type_id INT NOT NULL,
  banner VARCHAR(200) NOT NULL
);

CREATE TABLE products (
  product_id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(200) NOT NULL,
  type_id INT NOT NULL,
  category_id INT NOT NULL,
  brand_id INT NOT NULL,
  market_price DECIMAL(10,2) NOT NULL,
  sale_price DECIMAL(10,2) NOT NULL,
  retailer_margin DECIMAL(10,2) NOT NULL,  -- retailer price = sale_price - retailer_margin
  photo VARCHAR(200) DEFAULT '',
  featured_image VARCHAR(200) DEFAULT '',
  description VARCHAR(2000) DEFAULT '',
  emi VARCHAR(50) DEFAULT '',
  is_top_selling INT DEFAULT 0,
  is_most_selling INT DEFAULT 0,
  out_of_stock INT DEFAULT 0,
  offer_amount VARCHAR(20) DEFAULT '',     -- cashback offer: amount, type ('%' or flat), for ('customer'|'retailer'|'Both')
  offer_type VARCHAR(5) DEFAULT '',
  offer_for VARCHAR(10) DEFAULT '',
  status INT DEFAULT 1
);

CREATE TABLE product_specs (
  spec_id INT AUTO_INCREMENT PRIMARY KEY,
  product_id INT NOT NULL,
  field VARCHAR(100) NOT NULL,
  value VARCHAR(200) NOT NULL
);

CREATE TABLE delivery_specs (
  spec_id INT AUTO_INCREMENT PRIMARY KEY,
  product_id INT NOT NULL,
  value VARCHAR(200) NOT NULL
);

CREATE TABLE product_images (
  image_id INT AUTO_INCREMENT PRIMARY KEY,
  product_id INT NOT NULL,
  image VARCHAR(200) NOT NULL
);

-- kind: 'similar' or 'recommend'
CREATE TABLE product_links (
  product_id INT NOT NULL,
  linked_id INT NOT NULL,
  kind VARCHAR(10) NOT NULL
);

CREATE TABLE cart (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user_id INT NOT NULL,
  role VARCHAR(10) NOT NULL,
  device_id VARCHAR(100) DEFAULT '',
  product_id INT NOT NULL,
  qty INT NOT NULL,
  unit_id INT DEFAULT 1,
  is_wallet_used INT DEFAULT 0
);

-- coupon_type '%' (amount is a rate) or 'flat'; coupon_for 'customer' | 'retailer' | 'Both'
CREATE TABLE coupons (
  coupon_id INT AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(200) NOT NULL,
  coupon_code VARCHAR(50) NOT NULL,
  amount DECIMAL(10,2) NOT NULL,
  coupon_type VARCHAR(10) NOT NULL,
  coupon_for VARCHAR(10) DEFAULT 'Both',
  min_purchase_amount DECIMAL(10,2) DEFAULT 0,
  next_purchase_amount DECIMAL(10,2) DEFAULT 0,
  from_date DATE,
  to_date DATE,
  description VARCHAR(1000) DEFAULT '',
  status INT DEFAULT 1
);

-- status: 0 pending (new orders), 1 confirmed, 2 dispatched, 3 delivered, 4 cancelled; payment_mode 1 cash on delivery, 2 cashless
CREATE TABLE orders (
  order_id INT AUTO_INCREMENT PRIMARY KEY,
  user_id INT NOT NULL,
  role VARCHAR(10) NOT NULL,
  order_date DATE NOT NULL,
  order_time VARCHAR(10) NOT NULL,
  status INT DEFAULT 0,
  payment_mode INT DEFAULT 1,
  shipping_address VARCHAR(500) DEFAULT '',
  coupon_id INT DEFAULT 0,
  coupon_amount DECIMAL(10,2) DEFAULT 0,   -- the coupon's amount: a rate when coupon_type is '%'
  coupon_type VARCHAR(10) DEFAULT '',
  tax_rate DECIMAL(5,2) DEFAULT 0,
  shipping_charge DECIMAL(10,2) DEFAULT 0,
  total DECIMAL(10,2) DEFAULT 0,           -- items - coupon discount
  wallet_amount DECIMAL(10,2) DEFAULT 0    -- part paid from the wallet
);

CREATE TABLE order_items (
  id INT AUTO_INCREMENT PRIMARY KEY,
  order_id INT NOT NULL,
  product_id INT NOT NULL,
  product_name VARCHAR(200) NOT NULL,
  price DECIMAL(10,2) NOT NULL,
  qty INT NOT NULL,
  amount DECIMAL(10,2) NOT NULL,
  photo VARCHAR(200) DEFAULT '',
  is_wallet_used INT DEFAULT 0
);

-- amount: credit +, debit -; type 'Credit' or 'Debit'; payment_mode 4 cash, 5 bank deposit, 2 order paid from the wallet
CREATE TABLE wallet (
  entry_id INT AUTO_INCREMENT PRIMARY KEY,
  user_id INT NOT NULL,
  role VARCHAR(10) NOT NULL,
  amount DECIMAL(10,2) NOT NULL,
  type VARCHAR(10) NOT NULL,
  remark VARCHAR(500) DEFAULT '',
  payment_mode INT DEFAULT 0,
  order_id INT DEFAULT 0,
  credit_date DATE DEFAULT CURRENT_DATE,
  expiry_date DATE
);

-- partner tables
-- (helper B) offers, prizes, commission, app world, leads, product requests
CREATE TABLE offers(offer_id INT AUTO_INCREMENT PRIMARY KEY, offer_title VARCHAR(200), amount DECIMAL(12,2),
  offer_type VARCHAR(50), role VARCHAR(10), from_date DATE, to_date DATE, description VARCHAR(2000), status INT DEFAULT 1);
CREATE TABLE prizes(prize_id INT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(200), from_date DATE, to_date DATE,
  description VARCHAR(4000), thumbnail VARCHAR(200));
CREATE TABLE issued_prizes(issue_id INT AUTO_INCREMENT PRIMARY KEY, prize_id INT, user_id INT, role VARCHAR(10),
  issue_date DATE, issue_time VARCHAR(10));
CREATE TABLE commission(entry_id INT AUTO_INCREMENT PRIMARY KEY, retailer_id INT, order_id INT, entry_date DATE,
  entry_time VARCHAR(10), amount DECIMAL(12,2), description VARCHAR(1000), is_taken INT DEFAULT 0,
  withdrawal_details VARCHAR(1000));
CREATE TABLE appworld(app_id INT AUTO_INCREMENT PRIMARY KEY, app_name VARCHAR(100), app_url VARCHAR(300),
  thumbnail VARCHAR(200));
CREATE TABLE leads(lead_id INT AUTO_INCREMENT PRIMARY KEY, retailer_id INT, company VARCHAR(200), contact VARCHAR(100),
  city VARCHAR(100), qty VARCHAR(20), description VARCHAR(2000), status INT DEFAULT 0, lead_date DATE,
  lead_time VARCHAR(10));
CREATE TABLE product_requests(req_id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, role VARCHAR(10),
  product_name VARCHAR(200), description VARCHAR(2000), status INT DEFAULT 0, req_date DATE);
