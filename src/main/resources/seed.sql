-- Reference rows the screens read, and the seeded logins (see README). Run at every start:
-- each row is inserted only when its key is free. Ids below 100000 are kept for this file.

INSERT INTO system_parameter (system_parameter_id, system_parameter_code, system_parameter_value) VALUES
 (1, 'MAX_ROW_PER_PAGE', '10')
ON CONFLICT DO NOTHING;

INSERT INTO lookup (lookup_id, lookup_group_code, lookup_code, lookup_value) VALUES
 (1, 'STATUS', 'ACT', 'Active'),
 (2, 'STATUS', 'INA', 'Inactive')
ON CONFLICT DO NOTHING;

INSERT INTO organization (organization_id, organization_code, name, account_number) VALUES
 (1, '202302', 'Draritor Pay', '8800100000000001')
ON CONFLICT DO NOTHING;

-- Logins; the passwords are bcrypt hashes (sysadmin: admin123).
INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id) VALUES
 (1, 'sysadmin', 'System Admin', 'SYS_ADM', 'ACT', '$2a$10$kvqowVRU2c8ArwrMirYlLux4GktskAPN1fY0ffHXb5U2uNTJJNM3y', '2024-01-01', 1)
ON CONFLICT DO NOTHING;

-- Co-brand admin role, a second organization, three co-brands of organization 202302 (C inactive)
INSERT INTO function_group (function_group_id, function_group_code, name) VALUES
 (23, 'CO_ADM', 'Co-brand admin')
ON CONFLICT DO NOTHING;

INSERT INTO organization (organization_id, organization_code, name, account_number) VALUES
 (3000, '202303', 'Draritor Partner', '8800100000003000')
ON CONFLICT DO NOTHING;

INSERT INTO co_brand (cobrand_id, code, name, account, balance_summary, is_active, effective_date_from, login_id, organization_id) VALUES
 (3000, 'CB.SEED.3000', 'Seed co-brand A', '0101300000000', 0, true, '2024-01-01', 'seedcba', 1),
 (3001, 'CB.SEED.3001', 'Seed co-brand B', '0101300000001', 0, true, '2024-01-01', 'seedcbb', 1),
 (3002, 'CB.SEED.3002', 'Seed co-brand C', '0101300000002', 0, false, '2024-01-01', 'seedcbc', 1)
ON CONFLICT DO NOTHING;

-- Bill products, value types, a co-brand admin (cobrandadmin: cobrand123) with its co-brand,
-- its bill products and its transactions
INSERT INTO bill_product (bill_product_id, code, name) VALUES
 (4000, 'PLN', 'Electricity'),
 (4001, 'PDAM', 'Water'),
 (4002, 'TELKOM', 'Telephone'),
 (4003, 'BPJS', 'Health insurance')
ON CONFLICT DO NOTHING;

INSERT INTO lookup (lookup_id, lookup_group_code, lookup_code, lookup_value) VALUES
 (4000, 'VALUE_TYPE', 'FIXED_RATE', 'Fixed rate'),
 (4001, 'VALUE_TYPE', 'PERCENTAGE', 'Percentage')
ON CONFLICT DO NOTHING;

INSERT INTO co_brand (cobrand_id, code, name, account, balance_summary, is_active, effective_date_from, login_id, organization_id) VALUES
 (4000, 'CB.SEED.4000', 'Seed co-brand Pay', '0101400000000', 500000, true, '2024-01-01', 'cobrandadmin', 1)
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, co_brand_id, function_group_id) VALUES
 (4000, 'cobrandadmin', 'Co-brand Admin', 'CO_ADM', 'ACT', '$2a$10$8CZCIamNrMB1m5L3U6wn9evDSzoF5XOekS6BHaocFReS.QSS1gAWm', '2024-01-01', 1, 4000, 23)
ON CONFLICT DO NOTHING;

INSERT INTO co_brand_bill_product (co_brand_bill_product_id, billproduct_id, cobrand_id, value_type, rate, percentage, margin) VALUES
 (4000, 4000, 4000, 'FIXED_RATE', 2500, NULL, 1000),
 (4001, 4001, 4000, NULL, NULL, NULL, 500)
ON CONFLICT DO NOTHING;

INSERT INTO transaction_header (transaction_header_id, transaction_number, transaction_type_code, description, status, currency,
  entered_amount, accounted_amount, src_type, src_account_number, transaction_time_stamp, created_date) VALUES
 (4000, 'SEED-4000', 'PAYMENT', 'Bill payment', 'APP', 'IDR', 150000, 150000, 'COBRAND', '0101400000000', '2024-03-01 10:00', '2024-03-01 10:00'),
 (4001, 'SEED-4001', 'PAYMENT', 'Bill payment', 'APP', 'IDR', 75000, 75000, 'COBRAND', '0101400000000', '2024-03-02 11:00', '2024-03-02 11:00'),
 (4002, 'SEED-4002', 'TOPUP', 'Top up', 'APP', 'IDR', 300000, 300000, 'COBRAND', '0101400000000', '2024-03-03 12:00', '2024-03-03 12:00')
ON CONFLICT DO NOTHING;

INSERT INTO transaction_line (transaction_line_id, transaction_header_id, organization, account_type, account_number, dr_cr, trx_amount, status) VALUES
 (4000, 4000, 1, 'COBRAND', '0101400000000', 1, 150000, 'APP'),
 (4001, 4001, 1, 'COBRAND', '0101400000000', 1, 75000, 'APP'),
 (4002, 4002, 1, 'COBRAND', '0101400000000', 2, 300000, 'APP')
ON CONFLICT DO NOTHING;

-- Billers (function group 11 of unit logins; twelve billers with a balance, to page through)
INSERT INTO function_group (function_group_id, function_group_code, name) VALUES
 (11, 'UNIT', 'Unit')
ON CONFLICT DO NOTHING;

INSERT INTO unit (unit_id, code, name, status, login_id, account_number, unit_type, effective_date_from,
 function_group_id, using_loyalty, loyalty_whitelable, fund_transfer_corporate, fund_transfer_member)
SELECT 5000 + n, 'BLR.' || lpad(n::text, 3, '0'), 'Sample Biller ' || lpad(n::text, 2, '0'), 'ACT',
 'samplebiller' || lpad(n::text, 2, '0'), '88002000000050' || lpad(n::text, 2, '0'), 'BILLER', '2024-01-01', 11, false, false, false, false
FROM generate_series(1, 12) n
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary)
SELECT 5000 + n, 1, 5000 + n, 100000 FROM generate_series(1, 12) n
ON CONFLICT DO NOTHING;

-- Daily cash-out of billers and merchants. The bank ids are the bank codes the payment
-- gateway knows (the code sends the id as a 3-digit bank code), so they are 8, 9 and 14.
INSERT INTO bank (bank_id, bank_name) VALUES
 (8, 'Bank Mandiri'),
 (9, 'Bank BNI'),
 (14, 'Bank BCA')
ON CONFLICT DO NOTHING;

INSERT INTO organization_credential (organization_credential_id, scp_uid, scp_pwd, scp_mid) VALUES
 (6000, 'draritorpay', 'gw-secret-202302', 'DRP202302')
ON CONFLICT DO NOTHING;

UPDATE organization SET organization_credential_id = 6000 WHERE organization_id = 1 AND organization_credential_id IS NULL;

INSERT INTO organization_rule (organization_rule_id, organization_id, trx_type, rule_code, minimum, maximum) VALUES
 (6000, 1, 'FDTRFVABA', 'MIN_AMOUNT', 10000, 500000000)
ON CONFLICT DO NOTHING;

INSERT INTO lookup (lookup_id, lookup_group_code, lookup_code, lookup_value) VALUES
 (6000, 'CURRENCY_ALPHABET', 'IDR', 'IDR')
ON CONFLICT DO NOTHING;

INSERT INTO system_parameter (system_parameter_id, system_parameter_code, system_parameter_value) VALUES
 (6000, 'URL_CASHOUT', 'http://localhost:8090/cashout'),
 (6001, 'FEE_FIF_MENTIMUN', '2500')
ON CONFLICT DO NOTHING;

INSERT INTO unit (unit_id, code, name, status, account_number, unit_type, effective_date_from, function_group_id,
 using_loyalty, loyalty_whitelable, fund_transfer_corporate, fund_transfer_member) VALUES
 (6001, 'BLR.FIF', 'FIF', 'ACT', '8800200000006001', 'BILLER', '2024-01-01', 11, false, false, false, false),
 (6002, 'BLR.PLN', 'PLN', 'ACT', '8800200000006002', 'BILLER', '2024-01-01', 11, false, false, false, false),
 (6003, 'MRC.TOKOMAJU', 'TOKO MAJU', 'ACT', '8800300000006003', 'MERCHANT', '2024-01-01', 11, false, false, false, false)
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary) VALUES
 (6001, 1, 6001, 5000000),
 (6002, 1, 6002, 5000000),
 (6003, 1, 6003, 5000000)
ON CONFLICT DO NOTHING;

INSERT INTO cashout_record_daily (cashout_record_daily_id, organization_id, unit_id, name, account_type, account_name,
 biller_type, date, amount, number_of_transaction, cashout_flag) VALUES
 (6001, 1, 6001, 'FIF', 'BILLER', 'FIF', 'MULTIFINANCE', '2024-03-01', 150000, 3, false),
 (6002, 1, 6001, 'FIF', 'BILLER', 'FIF', 'MULTIFINANCE', '2024-03-01', 50000, 1, false),
 (6003, 1, 6002, 'PLN', 'BILLER', 'PLN', 'ELECTRICITY', '2024-03-01', 200000, 2, false),
 (6004, 1, 6001, 'FIF', 'BILLER', 'FIF', 'MULTIFINANCE', '2024-03-02', 75000, 1, false),
 (6005, 1, 6002, 'PLN', 'BILLER', 'PLN', 'ELECTRICITY', '2024-03-02', 120000, 4, false),
 (6006, 1, 6003, 'TOKO MAJU', 'MERCHANT', 'TOKO MAJU', 'RETAIL', '2024-03-01', 300000, 5, false),
 (6007, 1, 6003, 'TOKO MAJU', 'MERCHANT', 'TOKO MAJU', 'RETAIL', '2024-03-02', 80000, 2, false)
ON CONFLICT DO NOTHING;

-- Banks, the balance and main bank of organization 202302, and a merchant
-- unit user (unituser: unit123) with a balance
INSERT INTO bank (bank_id, bank_name) VALUES
 (7000, 'Bank Satu'),
 (7001, 'Bank Dua'),
 (7002, 'Bank Tiga')
ON CONFLICT DO NOTHING;

INSERT INTO organization_balance (organization_balance_id, balance_summary) VALUES
 (7000, 1000000000)
ON CONFLICT DO NOTHING;
UPDATE organization SET organization_balance_id = 7000 WHERE organization_id = 1 AND organization_balance_id IS NULL;

INSERT INTO organization_bank (organization_bank_id, organization_id, bank_id, bin, currency, account_name, bank_account_number, balance, main) VALUES
 (7000, 1, 7000, '700001', 'IDR', 'Draritor Pay', '1200700000001', 5000000000, true)
ON CONFLICT DO NOTHING;

INSERT INTO unit (unit_id, code, name, status, unit_type, account_number, password, balance_summary, effective_date_from,
  using_loyalty, loyalty_whitelable) VALUES
 (7000, 'M7000', 'Cashout Merchant', 'ACT', 'MERCHANT', '8800170000007000',
  '$2a$10$nL7CHQpbcaxIQzJ9noTEY.9WzaHQ6hBJJqEvdIQ.TuIHsaFlxahMa', 1000000, '2024-01-01', false, false)
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary) VALUES
 (7000, 1, 7000, 1000000)
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id, organization_unit_id) VALUES
 (7000, 'unituser', 'Cashout Merchant User', 'MERCHANT', 'ACT', '$2a$10$nL7CHQpbcaxIQzJ9noTEY.9WzaHQ6hBJJqEvdIQ.TuIHsaFlxahMa', '2024-01-01', 1, 7000, 7000)
ON CONFLICT DO NOTHING;

-- Unit screens. An agent unit (login unitagent / agent123) of organization 1 with a balance and
-- 12 transactions (BILL debits, MRCPAY credits, one a day from 2024-03-01), and a merchant unit user
-- (unitmerchant / merchant123) of the same unit for the profile.
INSERT INTO system_parameter (system_parameter_id, system_parameter_code, system_parameter_value) VALUES
 (8000, 'NUM_OF_DAYS_ACCOUNT_HISTORY_LIMIT', '31')
ON CONFLICT DO NOTHING;

INSERT INTO transaction_type (transaction_type_id, trans_type_code, trans_type_name) VALUES
 (8000, 'BILL', 'Bill payment'),
 (8001, 'MRCPAY', 'Merchant payment')
ON CONFLICT DO NOTHING;

INSERT INTO function_group (function_group_id, function_group_code, name) VALUES
 (8000, 'MERCHANT', 'Merchant unit user')
ON CONFLICT DO NOTHING;

INSERT INTO unit (unit_id, code, name, status, login_id, account_number, password, unit_type, effective_date_from,
 last_update_date, balance_summary, fund_transfer_corporate, fund_transfer_member, using_loyalty, loyalty_whitelable, function_group_id) VALUES
 (8000, 'AGT8000', 'Agent Shop', 'ACT', 'unitagent', '8800180000000001',
  '$2a$10$mgTxk6e9ZHL1/r5j3ZrSceFsnbLkBoxNgoDnV.tarAChvVo3L1joa', 'MERCHANT', '2024-01-01', '2024-03-12', 1090000.00,
  false, false, false, false, 8000)
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary, created_date, last_update_date) VALUES
 (8000, 1, 8000, 1090000.00, '2024-01-01', '2024-03-12')
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id,
 organization_unit_id, function_group_id) VALUES
 (8000, 'unitmerchant', 'Agent Shop User', 'MERCHANT', 'ACT', '$2a$10$cjibtG6uacwg977.BCVFjeuOWzOhs6rOdJt8BOCII76xOoIYqAvlq',
  '2024-01-01', 1, 8000, 8000, 8000)
ON CONFLICT DO NOTHING;

-- Even i: BILL, 10,000 paid from the agent (debit); odd i: MRCPAY, 25,000 paid to it (credit).
INSERT INTO transaction_header (transaction_header_id, transaction_number, transaction_type_code, description, status, currency,
 entered_amount, accounted_amount, src_org_number, src_account_number, dst_org_number, dst_account_number, transaction_time_stamp, created_date)
SELECT 8000 + i, 'TRX' || (8000 + i), CASE WHEN i % 2 = 0 THEN 'BILL' ELSE 'MRCPAY' END, 'Seeded transaction', 'APP', 'IDR',
 CASE WHEN i % 2 = 0 THEN 10000 ELSE 25000 END, CASE WHEN i % 2 = 0 THEN 10000 ELSE 25000 END,
 1, CASE WHEN i % 2 = 0 THEN '8800180000000001' ELSE '8800170000000001' END,
 1, CASE WHEN i % 2 = 0 THEN '8800150000000001' ELSE '8800180000000001' END,
 TIMESTAMP '2024-03-01 10:00' + i * INTERVAL '1 day', TIMESTAMP '2024-03-01 10:00' + i * INTERVAL '1 day'
FROM generate_series(0, 11) AS i
ON CONFLICT DO NOTHING;

INSERT INTO transaction_line (transaction_line_id, transaction_header_id, organization, account_number, unit_type, dr_cr, trx_amount,
 balance_before_trx, balance_after_trx, status)
SELECT 8000 + i, 8000 + i, 1, '8800180000000001', 'MERCHANT', CASE WHEN i % 2 = 0 THEN 1 ELSE 2 END,
 CASE WHEN i % 2 = 0 THEN 10000 ELSE 25000 END,
 1000000 + 25000 * (i / 2) - 10000 * ((i + 1) / 2),
 1000000 + 25000 * ((i + 1) / 2) - 10000 * (i + 1 - (i + 1) / 2), 'APP'
FROM generate_series(0, 11) AS i
ON CONFLICT DO NOTHING;

-- Merchants (units of organization 1 and of a co-brand, two free units, the co-brand
-- admin, and the ledger of Corner Shop 01)
INSERT INTO unit (unit_id, code, name, status, login_id, account_number, unit_type, effective_date_from, balance_summary,
 fund_transfer_corporate, fund_transfer_member, using_loyalty, loyalty_whitelable, loyalty_merchant_id,
 loyalty_merchant_code, color_code, photo_icon, photo_logo, qr_type) VALUES
 (9001, 'M.Mon.8800900000009001', 'Corner Shop 01', 'ACT', 'cornershop01', '8800900000009001', 'MERCHANT', '2024-01-01', 150000, false, false, true, true, 'LM9001', 'LC9001', '#C82828', decode('iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGUlEQVR42mM4oaHxnxLMMGrAqAGjBgwXAwCpMhcfTAD1DwAAAABJRU5ErkJggg==', 'base64'), convert_to('<svg xmlns="http://www.w3.org/2000/svg" width="32" height="32"><circle cx="16" cy="16" r="14" fill="#c82828"/></svg>', 'UTF8'), 'STATIC'),
 (9002, 'M.Mon.8800900000009002', 'Corner Shop 02', 'ACT', 'cornershop02', '8800900000009002', 'MERCHANT', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (9003, 'M.Mon.8800900000009003', 'Corner Shop 03', 'ACT', 'cornershop03', '8800900000009003', 'MERCHANT', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (9004, 'M.Mon.8800900000009004', 'Corner Shop 04', 'ACT', 'cornershop04', '8800900000009004', 'MERCHANT', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (9005, 'M.Mon.8800900000009005', 'Corner Shop 05', 'ACT', 'cornershop05', '8800900000009005', 'MERCHANT', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (9006, 'M.Mon.8800900000009006', 'Corner Shop 06', 'ACT', 'cornershop06', '8800900000009006', 'MERCHANT', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (9007, 'M.Mon.8800900000009007', 'Corner Shop 07', 'ACT', 'cornershop07', '8800900000009007', 'MERCHANT', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (9008, 'M.Mon.8800900000009008', 'Corner Shop 08', 'ACT', 'cornershop08', '8800900000009008', 'MERCHANT', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (9009, 'M.Mon.8800900000009009', 'Corner Shop 09', 'ACT', 'cornershop09', '8800900000009009', 'MERCHANT', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (9010, 'M.Mon.8800900000009010', 'Corner Shop 10', 'ACT', 'cornershop10', '8800900000009010', 'MERCHANT', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (9011, 'M.Mon.8800900000009011', 'Corner Shop 11', 'ACT', 'cornershop11', '8800900000009011', 'MERCHANT', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (9012, 'M.Mon.8800900000009012', 'Corner Shop 12', 'ACT', 'cornershop12', '8800900000009012', 'MERCHANT', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (9021, 'M.Mon.8800900000009021', 'Street Stall 01', 'ACT', 'streetstall01', '8800900000009021', 'MERCHANT', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (9022, 'M.Mon.8800900000009022', 'Street Stall 02', 'ACT', 'streetstall02', '8800900000009022', 'MERCHANT', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null)
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary, created_by, created_date) VALUES
 (9001, 1, 9001, 150000, 1, '2024-01-01'),
 (9002, 1, 9002, 0, 1, '2024-01-01'),
 (9003, 1, 9003, 0, 1, '2024-01-01'),
 (9004, 1, 9004, 0, 1, '2024-01-01'),
 (9005, 1, 9005, 0, 1, '2024-01-01'),
 (9006, 1, 9006, 0, 1, '2024-01-01'),
 (9007, 1, 9007, 0, 1, '2024-01-01'),
 (9008, 1, 9008, 0, 1, '2024-01-01'),
 (9009, 1, 9009, 0, 1, '2024-01-01'),
 (9010, 1, 9010, 0, 1, '2024-01-01'),
 (9011, 1, 9011, 0, 1, '2024-01-01'),
 (9012, 1, 9012, 0, 1, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO co_brand (cobrand_id, code, name, account, balance_summary, is_active, effective_date_from, login_id, organization_id) VALUES
 (9000, 'CB.9000', 'Corner Co-brand', '8800900000009000', 0, true, '2024-01-01', 'merchcobrand', 1)
ON CONFLICT DO NOTHING;

INSERT INTO co_brand_unit (cobrand_unit_id, cobrand_id, unit_id, balance_summary) VALUES
 (9001, 9000, 9001, 0),
 (9002, 9000, 9002, 0),
 (9003, 9000, 9003, 0),
 (9004, 9000, 9004, 0),
 (9005, 9000, 9005, 0),
 (9006, 9000, 9006, 0),
 (9007, 9000, 9007, 0),
 (9008, 9000, 9008, 0),
 (9009, 9000, 9009, 0),
 (9010, 9000, 9010, 0),
 (9011, 9000, 9011, 0),
 (9012, 9000, 9012, 0)
ON CONFLICT DO NOTHING;

-- merchcobrand: cobrand123
INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, co_brand_id) VALUES
 (9000, 'merchcobrand', 'Corner Co-brand Admin', 'CO_ADM', 'ACT', '$2a$10$qvYJR9yspCj3sFk2JWxrdO6qKLhiETZr9qHtjh4UejLkSIow9iBbi', '2024-01-01', 1, 9000)
ON CONFLICT DO NOTHING;

INSERT INTO transaction_header (transaction_header_id, transaction_number, transaction_type_code, description, status,
 entered_amount, src_account_number, dst_account_number, transaction_time_stamp) VALUES
 (9001, 'TRX900000009001', 'MRCPAY', 'Payment from member', 'SETTLED', 100000, '8800100000000001', '8800900000009001', '2024-03-01 10:00:00'),
 (9002, 'TRX900000009002', 'MRCPAY', 'Payment from member', 'SETTLED', 75000, '8800100000000001', '8800900000009001', '2024-03-02 11:00:00'),
 (9003, 'TRX900000009003', 'MREFUND', 'Refund to member', 'SETTLED', 25000, '8800900000009001', '8800100000000001', '2024-03-05 09:30:00')
ON CONFLICT DO NOTHING;

INSERT INTO transaction_line (transaction_line_id, transaction_header_id, organization, account_number, unit_type, dr_cr,
 trx_amount, balance_before_trx, balance_after_trx, status) VALUES
 (9001, 9001, 1, '8800900000009001', 'MERCHANT', 2, 100000, 0, 100000, 'SETTLED'),
 (9002, 9002, 1, '8800900000009001', 'MERCHANT', 2, 75000, 100000, 175000, 'SETTLED'),
 (9003, 9003, 1, '8800900000009001', 'MERCHANT', 1, 25000, 175000, 150000, 'SETTLED')
ON CONFLICT DO NOTHING;

-- Merchant masters (units of every type, the second organization the ledger names, and
-- a merchant unit user of organization 202302 with its ledger)
INSERT INTO organization (organization_id, organization_code, name, account_number) VALUES
 (10000, '202202', 'Draritor Fuel', '8800202202000001')
ON CONFLICT DO NOTHING;

INSERT INTO unit (unit_id, code, name, status, login_id, account_number, unit_type, email, mobile_number, effective_date_from,
 balance_summary, fund_transfer_corporate, fund_transfer_member, using_loyalty, loyalty_whitelable, loyalty_merchant_id,
 loyalty_merchant_code, color_code, photo_icon, photo_logo, qr_type) VALUES
 (10001, 'M.Tue.8800202302010001', 'Master Shop 01', 'ACT', 'mastershop01', '8800202302010001', 'MERCHANT', 'shop01@example.com', '081200010001', '2024-01-01', 0, false, false, true, true, 'LM10001', 'LC10001', '#2878C8', decode('iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGUlEQVR42mM4oaHxnxLMMGrAqAGjBgwXAwCpMhcfTAD1DwAAAABJRU5ErkJggg==', 'base64'), convert_to('<svg xmlns="http://www.w3.org/2000/svg" width="32" height="32"><circle cx="16" cy="16" r="14" fill="#2878c8"/></svg>', 'UTF8'), 'STATIC'),
 (10002, 'M.Tue.8800202302010002', 'Master Shop 02', 'ACT', 'mastershop02', '8800202302010002', 'CORPORATE', 'shop02@example.com', '081200010002', '2024-01-01', 0, true, false, false, false, null, null, null, null, null, null),
 (10003, 'M.Tue.8800202302010003', 'Master Shop 03', 'ACT', 'mastershop03', '8800202302010003', 'BILLER', 'shop03@example.com', '081200010003', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (10004, 'M.Tue.8800202302010004', 'Master Shop 04', 'ACT', 'mastershop04', '8800202302010004', 'MERCHANT', 'shop04@example.com', '081200010004', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (10005, 'M.Tue.8800202302010005', 'Master Shop 05', 'ACT', 'mastershop05', '8800202302010005', 'CORPORATE', 'shop05@example.com', '081200010005', '2024-01-01', 0, true, false, false, false, null, null, null, null, null, null),
 (10006, 'M.Tue.8800202302010006', 'Master Shop 06', 'ACT', 'mastershop06', '8800202302010006', 'BILLER', 'shop06@example.com', '081200010006', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (10007, 'M.Tue.8800202302010007', 'Master Shop 07', 'ACT', 'mastershop07', '8800202302010007', 'MERCHANT', 'shop07@example.com', '081200010007', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (10008, 'M.Tue.8800202302010008', 'Master Shop 08', 'ACT', 'mastershop08', '8800202302010008', 'CORPORATE', 'shop08@example.com', '081200010008', '2024-01-01', 0, true, false, false, false, null, null, null, null, null, null),
 (10009, 'M.Tue.8800202302010009', 'Master Shop 09', 'ACT', 'mastershop09', '8800202302010009', 'BILLER', 'shop09@example.com', '081200010009', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (10010, 'M.Tue.8800202302010010', 'Master Shop 10', 'ACT', 'mastershop10', '8800202302010010', 'MERCHANT', 'shop10@example.com', '081200010010', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null),
 (10011, 'M.Tue.8800202302010011', 'Master Shop 11', 'ACT', 'mastershop11', '8800202302010011', 'CORPORATE', 'shop11@example.com', '081200010011', '2024-01-01', 0, true, false, false, false, null, null, null, null, null, null),
 (10020, 'M.Tue.8800202302010020', 'Fuel Station 01', 'ACT', 'fuelstation01', '8800202302010020', 'MERCHANT', 'fuel01@example.com', '081200010020', '2024-01-01', 0, false, false, false, false, null, null, null, null, null, null)
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary, created_by, created_date) VALUES
 (10020, 1, 10020, 780000, 1, '2024-01-01')
ON CONFLICT DO NOTHING;

-- fuelmerchant: merchant123
INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id, organization_unit_id) VALUES
 (10020, 'fuelmerchant', 'Fuel Station 01', 'MERCHANT', 'ACT', '$2a$10$eNEH/ek9UZTJxQnfiExeP.JM7c1iaJe0AqgrKexxrhy.DZPvzSQqe', '2024-01-01', 1, 10020, 10020)
ON CONFLICT DO NOTHING;

INSERT INTO transaction_type (transaction_type_id, trans_type_code, trans_type_name) VALUES
 (10000, 'FPAY', 'Fuel payment')
ON CONFLICT DO NOTHING;

INSERT INTO transaction_header (transaction_header_id, transaction_number, transaction_type_code, description, status,
 entered_amount, src_account_number, dst_account_number, transaction_time_stamp) VALUES
 (10001, 'TRX1000000010001', 'FPAY', 'Fuel payment 01', 'SETTLED', 10000, '4730023010000001', '8800202302010020', '2024-04-01 09:00:00'),
 (10002, 'TRX1000000010002', 'FPAY', 'Fuel payment 02', 'SETTLED', 20000, '8800100000000001', '8800202302010020', '2024-04-02 09:00:00'),
 (10003, 'TRX1000000010003', 'FPAY', 'Fuel payment 03', 'SETTLED', 30000, '4730023010000001', '8800202302010020', '2024-04-03 09:00:00'),
 (10004, 'TRX1000000010004', 'FPAY', 'Fuel payment 04', 'SETTLED', 40000, '8800100000000001', '8800202302010020', '2024-04-04 09:00:00'),
 (10005, 'TRX1000000010005', 'FPAY', 'Fuel payment 05', 'SETTLED', 50000, '4730023010000001', '8800202302010020', '2024-04-05 09:00:00'),
 (10006, 'TRX1000000010006', 'FPAY', 'Fuel payment 06', 'SETTLED', 60000, '8800100000000001', '8800202302010020', '2024-04-06 09:00:00'),
 (10007, 'TRX1000000010007', 'FPAY', 'Fuel payment 07', 'SETTLED', 70000, '4730023010000001', '8800202302010020', '2024-04-07 09:00:00'),
 (10008, 'TRX1000000010008', 'FPAY', 'Fuel payment 08', 'SETTLED', 80000, '8800100000000001', '8800202302010020', '2024-04-08 09:00:00'),
 (10009, 'TRX1000000010009', 'FPAY', 'Fuel payment 09', 'SETTLED', 90000, '4730023010000001', '8800202302010020', '2024-04-09 09:00:00'),
 (10010, 'TRX1000000010010', 'FPAY', 'Fuel payment 10', 'SETTLED', 100000, '8800100000000001', '8800202302010020', '2024-04-10 09:00:00'),
 (10011, 'TRX1000000010011', 'FPAY', 'Fuel payment 11', 'SETTLED', 110000, '4730023010000001', '8800202302010020', '2024-04-11 09:00:00'),
 (10012, 'TRX1000000010012', 'FPAY', 'Fuel payment 12', 'SETTLED', 120000, '8800100000000001', '8800202302010020', '2024-04-12 09:00:00')
ON CONFLICT DO NOTHING;

INSERT INTO transaction_line (transaction_line_id, transaction_header_id, organization, account_number, unit_type, dr_cr,
 trx_amount, balance_before_trx, balance_after_trx, status) VALUES
 (10001, 10001, 1, '8800202302010020', 'MERCHANT', 2, 10000, 0, 10000, 'SETTLED'),
 (10002, 10002, 1, '8800202302010020', 'MERCHANT', 2, 20000, 10000, 30000, 'SETTLED'),
 (10003, 10003, 1, '8800202302010020', 'MERCHANT', 2, 30000, 30000, 60000, 'SETTLED'),
 (10004, 10004, 1, '8800202302010020', 'MERCHANT', 2, 40000, 60000, 100000, 'SETTLED'),
 (10005, 10005, 1, '8800202302010020', 'MERCHANT', 2, 50000, 100000, 150000, 'SETTLED'),
 (10006, 10006, 1, '8800202302010020', 'MERCHANT', 2, 60000, 150000, 210000, 'SETTLED'),
 (10007, 10007, 1, '8800202302010020', 'MERCHANT', 2, 70000, 210000, 280000, 'SETTLED'),
 (10008, 10008, 1, '8800202302010020', 'MERCHANT', 2, 80000, 280000, 360000, 'SETTLED'),
 (10009, 10009, 1, '8800202302010020', 'MERCHANT', 2, 90000, 360000, 450000, 'SETTLED'),
 (10010, 10010, 1, '8800202302010020', 'MERCHANT', 2, 100000, 450000, 550000, 'SETTLED'),
 (10011, 10011, 1, '8800202302010020', 'MERCHANT', 2, 110000, 550000, 660000, 'SETTLED'),
 (10012, 10012, 1, '8800202302010020', 'MERCHANT', 2, 120000, 660000, 780000, 'SETTLED')
ON CONFLICT DO NOTHING;

-- Corporate management and nominated accounts. Two corporates of organization 1 with
-- their approved units (Corporate Eleven A: twelve, for paging; B: two, its other shops available),
-- the merchant unit user h11merchant (password merchant123) whose unit nominated five members, and the
-- user h11corporate (password merchant123) of Corporate Eleven B, whose nominations are its units.
INSERT INTO unit (unit_id, code, name, status, unit_type, account_number, mobile_number, effective_date_from, last_update_date, using_loyalty, loyalty_whitelable) VALUES
 (11001, 'H11CORPA', 'Corporate Eleven A', 'ACT', 'CORPORATE', '8811000000000001', '081211011001', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11002, 'H11CORPB', 'Corporate Eleven B', 'ACT', 'CORPORATE', '8811000000000002', '081211011002', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11010, 'H11U01', 'Eleven Unit 01', 'ACT', 'MERCHANT', '8811000000000101', '081211011010', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11011, 'H11U02', 'Eleven Unit 02', 'ACT', 'MERCHANT', '8811000000000102', '081211011011', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11012, 'H11U03', 'Eleven Unit 03', 'ACT', 'MERCHANT', '8811000000000103', '081211011012', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11013, 'H11U04', 'Eleven Unit 04', 'ACT', 'MERCHANT', '8811000000000104', '081211011013', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11014, 'H11U05', 'Eleven Unit 05', 'ACT', 'MERCHANT', '8811000000000105', '081211011014', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11015, 'H11U06', 'Eleven Unit 06', 'ACT', 'MERCHANT', '8811000000000106', '081211011015', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11016, 'H11U07', 'Eleven Unit 07', 'ACT', 'MERCHANT', '8811000000000107', '081211011016', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11017, 'H11U08', 'Eleven Unit 08', 'ACT', 'MERCHANT', '8811000000000108', '081211011017', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11018, 'H11U09', 'Eleven Unit 09', 'ACT', 'MERCHANT', '8811000000000109', '081211011018', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11019, 'H11U10', 'Eleven Unit 10', 'ACT', 'MERCHANT', '8811000000000110', '081211011019', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11020, 'H11U11', 'Eleven Unit 11', 'ACT', 'MERCHANT', '8811000000000111', '081211011020', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11021, 'H11U12', 'Eleven Unit 12', 'ACT', 'MERCHANT', '8811000000000112', '081211011021', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11030, 'H11S1', 'Eleven Shop 1', 'ACT', 'MERCHANT', '8811000000000201', '081211011030', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11031, 'H11S2', 'Eleven Shop 2', 'ACT', 'MERCHANT', '8811000000000202', '081211011031', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11032, 'H11S3', 'Eleven Shop 3', 'ACT', 'MERCHANT', '8811000000000203', '081211011032', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11033, 'H11S4', 'Eleven Shop 4', 'ACT', 'MERCHANT', '8811000000000204', '081211011033', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11034, 'H11S5', 'Eleven Shop 5', 'ACT', 'MERCHANT', '8811000000000205', '081211011034', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11035, 'H11S6', 'Eleven Shop 6', 'ACT', 'MERCHANT', '8811000000000206', '081211011035', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11050, 'H11M', 'Eleven Merchant', 'ACT', 'MERCHANT', '8811000000000500', '081211011050', '2024-01-01', '2024-01-02 09:00:00', false, false)
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary, created_date) VALUES
 (11001, 1, 11001, 0, '2024-01-01'),
 (11002, 1, 11002, 0, '2024-01-01'),
 (11010, 1, 11010, 0, '2024-01-01'),
 (11011, 1, 11011, 0, '2024-01-01'),
 (11012, 1, 11012, 0, '2024-01-01'),
 (11013, 1, 11013, 0, '2024-01-01'),
 (11014, 1, 11014, 0, '2024-01-01'),
 (11015, 1, 11015, 0, '2024-01-01'),
 (11016, 1, 11016, 0, '2024-01-01'),
 (11017, 1, 11017, 0, '2024-01-01'),
 (11018, 1, 11018, 0, '2024-01-01'),
 (11019, 1, 11019, 0, '2024-01-01'),
 (11020, 1, 11020, 0, '2024-01-01'),
 (11021, 1, 11021, 0, '2024-01-01'),
 (11030, 1, 11030, 0, '2024-01-01'),
 (11031, 1, 11031, 0, '2024-01-01'),
 (11032, 1, 11032, 0, '2024-01-01'),
 (11033, 1, 11033, 0, '2024-01-01'),
 (11034, 1, 11034, 0, '2024-01-01'),
 (11035, 1, 11035, 0, '2024-01-01'),
 (11050, 1, 11050, 0, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id, organization_unit_id) VALUES
 (11001, 'h11merchant', 'Eleven Merchant User', 'MERCHANT', 'ACT', '$2a$10$R0bKLBbm7v4TJrGsUgrQGOD027LAZunFDMfq2l7Jpa3D/cl.fDuXy', '2024-01-01', 1, 11050, 11050),
 (11002, 'h11corporate', 'Eleven Corporate User', 'MERCHANT', 'ACT', '$2a$10$R0bKLBbm7v4TJrGsUgrQGOD027LAZunFDMfq2l7Jpa3D/cl.fDuXy', '2024-01-01', 1, 11002, 11002)
ON CONFLICT DO NOTHING;

INSERT INTO member (member_id, login_id, name, mobile_number) VALUES
 (11001, '473002301110001', 'Eleven Member One', '081311011001'),
 (11002, '8811100000000002', 'Eleven Member Two', '081311011002'),
 (11003, '8811100000000003', 'Eleven Member Three', '081311011003'),
 (11004, '8811100000000004', 'Eleven Member Four', '081311011004'),
 (11005, '8811100000000005', 'Eleven Member Five', '081311011005')
ON CONFLICT DO NOTHING;

INSERT INTO organization_member (organization_member_id, member_id, organization_id, is_delete) VALUES
 (11001, 11001, 1, '0'),
 (11002, 11002, 1, '0'),
 (11003, 11003, 1, '0'),
 (11004, 11004, 1, '0'),
 (11005, 11005, 1, '0')
ON CONFLICT DO NOTHING;

INSERT INTO merchant_nominated_user (merchant_nominated_user_id, va_number, unit_id, nominator_unit_id, unit_type, status, created_date, last_update_date) VALUES
 (11001, '8811000000000101', 11010, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11002, '8811000000000102', 11011, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11003, '8811000000000103', 11012, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11004, '8811000000000104', 11013, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11005, '8811000000000105', 11014, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11006, '8811000000000106', 11015, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11007, '8811000000000107', 11016, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11008, '8811000000000108', 11017, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11009, '8811000000000109', 11018, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11010, '8811000000000110', 11019, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11011, '8811000000000111', 11020, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11012, '8811000000000112', 11021, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11020, '8811000000000201', 11030, 11002, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11021, '8811000000000202', 11031, 11002, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11100, '473002301110001', NULL, 11050, 'MEMBER', 'APPROVED', '2024-01-04 10:00:00', '2024-01-04 10:00:00'),
 (11101, '8811100000000002', NULL, 11050, 'MEMBER', 'APPROVED', '2024-01-04 10:00:00', '2024-01-04 11:00:00'),
 (11102, '8811100000000003', NULL, 11050, 'MEMBER', 'APPROVED', '2024-01-04 10:00:00', '2024-01-04 12:00:00'),
 (11103, '8811100000000004', NULL, 11050, 'MEMBER', 'APPROVED', '2024-01-04 10:00:00', '2024-01-04 13:00:00'),
 (11104, '8811100000000005', NULL, 11050, 'MEMBER', 'APPROVED', '2024-01-04 10:00:00', '2024-01-04 14:00:00')
ON CONFLICT DO NOTHING;

-- Account nomination of members. The merchant unit user h12merchant (password
-- merchant123) of the unit Twelve Merchant, twelve members of organization 1, three approved
-- nominations (the summary's rows), five pending ones and members not yet nominated (8 to 11).
INSERT INTO unit (unit_id, code, name, status, unit_type, account_number, mobile_number, effective_date_from, last_update_date, using_loyalty, loyalty_whitelable) VALUES
 (12001, 'H12M', 'Twelve Merchant', 'ACT', 'MERCHANT', '8812000000000001', '081212012001', '2024-01-01', '2024-01-02 09:00:00', false, false)
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary, created_date) VALUES
 (12001, 1, 12001, 0, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id, organization_unit_id) VALUES
 (12001, 'h12merchant', 'Twelve Merchant User', 'MERCHANT', 'ACT', '$2a$10$R0bKLBbm7v4TJrGsUgrQGOD027LAZunFDMfq2l7Jpa3D/cl.fDuXy', '2024-01-01', 1, 12001, 12001)
ON CONFLICT DO NOTHING;

INSERT INTO member (member_id, login_id, name, mobile_number) VALUES
 (12001, '473002301120001', 'Twelve Member One', '081312012001'),
 (12002, '8812100000000002', 'Twelve Member Two', '081312012002'),
 (12003, '8812100000000003', 'Twelve Member Three', '081312012003'),
 (12004, '8812100000000004', 'Twelve Member Four', '081312012004'),
 (12005, '8812100000000005', 'Twelve Member Five', '081312012005'),
 (12006, '8812100000000006', 'Twelve Member Six', '081312012006'),
 (12007, '8812100000000007', 'Twelve Member Seven', '081312012007'),
 (12008, '8812100000000008', 'Twelve Member Eight', '081312012008'),
 (12009, '8812100000000009', 'Twelve Member Nine', '081312012009'),
 (12010, '8812100000000010', 'Twelve Member Ten', '081312012010'),
 (12011, '8812100000000011', 'Twelve Member Eleven', '081312012011'),
 (12012, '8812100000000012', 'Twelve Member Twelve', '081312012012')
ON CONFLICT DO NOTHING;

INSERT INTO organization_member (organization_member_id, member_id, organization_id, is_delete) VALUES
 (12001, 12001, 1, '0'),
 (12002, 12002, 1, '0'),
 (12003, 12003, 1, '0'),
 (12004, 12004, 1, '0'),
 (12005, 12005, 1, '0'),
 (12006, 12006, 1, '0'),
 (12007, 12007, 1, '0'),
 (12008, 12008, 1, '0'),
 (12009, 12009, 1, '0'),
 (12010, 12010, 1, '0'),
 (12011, 12011, 1, '0'),
 (12012, 12012, 1, '0')
ON CONFLICT DO NOTHING;

INSERT INTO merchant_nominated_user (merchant_nominated_user_id, va_number, status, created_date, last_update_date, nominator_unit_id, unit_type) VALUES
 (12001, '473002301120001', 'APPROVED', '2024-02-10 10:00:00', '2024-02-13 10:00:00', 12001, 'MEMBER'),
 (12002, '8812100000000002', 'APPROVED', '2024-02-11 10:00:00', '2024-02-13 10:00:00', 12001, 'MEMBER'),
 (12003, '8812100000000003', 'APPROVED', '2024-02-12 10:00:00', '2024-02-13 10:00:00', 12001, 'MEMBER'),
 (12004, '8812100000000004', 'PENDING', '2024-02-01 10:00:00', '2024-02-01 10:00:00', 12001, 'MEMBER'),
 (12005, '8812100000000005', 'PENDING', '2024-02-02 10:00:00', '2024-02-02 10:00:00', 12001, 'MEMBER'),
 (12006, '8812100000000006', 'PENDING', '2024-02-03 10:00:00', '2024-02-03 10:00:00', 12001, 'MEMBER'),
 (12007, '8812100000000007', 'PENDING', '2024-02-04 10:00:00', '2024-02-04 10:00:00', 12001, 'MEMBER'),
 (12012, '8812100000000012', 'PENDING', '2024-02-06 10:00:00', '2024-02-06 10:00:00', 12001, 'MEMBER')
ON CONFLICT DO NOTHING;

-- Fund transfer to members. Unit 13000 has the fund-transfer-member flag, unit 13001 has no
-- flag; their users log in with unit123. Members 13001 and 13002 belong to organization 1; unit
-- 13000 nominated the VA of member 13001.
INSERT INTO unit (unit_id, code, name, status, account_number, unit_type, mobile_number, fund_transfer_member, fund_transfer_corporate, using_loyalty, loyalty_whitelable) VALUES
 (13000, 'FTM13000', 'Member Sender Merchant', 'ACT', '8800113000000', 'MERCHANT', '081300013000', true, false, false, false),
 (13001, 'FTN13001', 'Plain Merchant', 'ACT', '8800113000001', 'MERCHANT', '081300013001', false, false, false, false)
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id) VALUES
 (13000, 'ftmember', 'Member Transfer User', 'MERCHANT', 'ACT', '$2a$10$XTfqP9DtP1V1nQz21sidxu6gpKZUCm30ksEq4yB7c15htMqev27la', '2024-01-01', 1, 13000),
 (13001, 'ftnoflag', 'No Flag User', 'MERCHANT', 'ACT', '$2a$10$XTfqP9DtP1V1nQz21sidxu6gpKZUCm30ksEq4yB7c15htMqev27la', '2024-01-01', 1, 13001)
ON CONFLICT DO NOTHING;

INSERT INTO member (member_id, login_id, name, mobile_number) VALUES
 (13001, '4730023013001', 'Budi Santoso', '081300023001'),
 (13002, '4730021300002', 'Sari Wulandari', '081300023002')
ON CONFLICT DO NOTHING;

INSERT INTO organization_member (organization_member_id, member_id, organization_id, is_delete) VALUES
 (13001, 13001, 1, '0'),
 (13002, 13002, 1, '0')
ON CONFLICT DO NOTHING;

INSERT INTO merchant_nominated_user (merchant_nominated_user_id, va_number, nominator_unit_id, unit_type, status, created_date) VALUES
 (13001, '4730023013001', 13000, 'MEMBER', 'APPROVED', '2024-01-01')
ON CONFLICT DO NOTHING;

-- Fund transfer to corporates. Unit 14000 has the fund-transfer-corporate flag (user
-- ftcorporate, password unit123); corporates 14001 and 14002 belong to organization 1 and unit 14000
-- nominated both. The sender units 13000 and 14000 belong to organization 1 too, with a balance.
INSERT INTO unit (unit_id, code, name, status, account_number, unit_type, mobile_number, fund_transfer_member, fund_transfer_corporate, using_loyalty, loyalty_whitelable) VALUES
 (14000, 'FTC14000', 'Corporate Sender Merchant', 'ACT', '8800114000000', 'MERCHANT', '081400014000', false, true, false, false),
 (14001, 'CRP14001', 'PT Alpha Corporate', 'ACT', '8800214000001', 'CORPORATE', '081400014001', false, false, false, false),
 (14002, 'CRP14002', 'PT Beta Corporate', 'ACT', '8800214000002', 'CORPORATE', '081400014002', false, false, false, false)
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id) VALUES
 (14000, 'ftcorporate', 'Corporate Transfer User', 'MERCHANT', 'ACT', '$2a$10$XTfqP9DtP1V1nQz21sidxu6gpKZUCm30ksEq4yB7c15htMqev27la', '2024-01-01', 1, 14000)
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary, created_date) VALUES
 (13000, 1, 13000, 1000000.00, '2024-01-01'),
 (14000, 1, 14000, 1000000.00, '2024-01-01'),
 (14001, 1, 14001, 0, '2024-01-01'),
 (14002, 1, 14002, 0, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO merchant_nominated_user (merchant_nominated_user_id, va_number, unit_id, nominator_unit_id, unit_type, status, created_date) VALUES
 (14001, '8800214000001', 14001, 14000, 'CORPORATE', 'APPROVED', '2024-01-01'),
 (14002, '8800214000002', 14002, 14000, 'CORPORATE', 'APPROVED', '2024-01-01')
ON CONFLICT DO NOTHING;

-- Fund transfer approval. Unit 15000 sends (its user ftapprover / approve123 approves),
-- to members 15000/15001 and corporate unit 15001; member balances are stored encrypted (100.00, 0).
INSERT INTO system_parameter (system_parameter_id, system_parameter_code, system_parameter_value) VALUES
 (15000, 'URLWOI', 'http://localhost:8090/woi')
ON CONFLICT DO NOTHING;

INSERT INTO unit (unit_id, code, name, status, unit_type, account_number, balance_summary, fund_transfer_member,
 fund_transfer_corporate, using_loyalty, loyalty_whitelable, effective_date_from) VALUES
 (15000, 'FTA15', 'Approval Merchant', 'ACT', 'MERCHANT', '8800115000000001', 100000.00, true, true, false, false, '2024-01-01'),
 (15001, 'FTC15', 'Approval Corporate', 'ACT', 'CORPORATE', '8800115000000002', 0.00, false, false, false, false, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary, created_date) VALUES
 (15000, 1, 15000, 100000.00, '2024-01-01'),
 (15001, 1, 15001, 0.00, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id,
 organization_unit_id) VALUES
 (15000, 'ftapprover', 'Fund Transfer Approver', 'MERCHANT', 'ACT',
  '$2a$10$9m5k4vrWxkCvX3m8ViKW.OAi.h2MP0rX.HmD.oWbavgaNojRIRJE2', '2024-01-01', 1, 15000, 15000)
ON CONFLICT DO NOTHING;

INSERT INTO member (member_id, login_id, account_number, name, mobile_number) VALUES
 (15000, '8800215000000001', '8800215000000001', 'Ana Santos', '09171500001'),
 (15001, '8800215000000002', '8800215000000002', 'Ben Cruz', '09171500002')
ON CONFLICT DO NOTHING;

INSERT INTO organization_member (organization_member_id, member_id, organization_id, balance_summary_security) VALUES
 (15000, 15000, 1, 'Vf8TUuVLxWAm+jw1PRl+aw=='),
 (15001, 15001, 1, 'h0FDangoFeCiL8OCgPOgqw==')
ON CONFLICT DO NOTHING;

INSERT INTO fund_transfer_header (fund_transfer_header_id, batch_id, organization_id, destination, total_count,
 total_amount, status, created_by, created_date) VALUES
 (15000, '0000150000001', '1', 'Member', 2, 350.00, 'PENDING', 15000, '2026-01-05 09:00:00'),
 (15001, '0000150000002', '1', 'Corporate', 1, 500.00, 'PENDING', 15000, '2026-01-05 10:00:00'),
 (15002, '0000150000003', '1', 'Member', 1, 75.00, 'PENDING', 15000, '2026-01-05 11:00:00')
ON CONFLICT DO NOTHING;

INSERT INTO fund_transfer_line (fund_transfer_line_id, fund_transfer_header_id, reference_id, account_number,
 full_name, mobile_number, destination_type, amount, created_by, created_date) VALUES
 (15000, 15000, 'REF15-01', '8800215000000001', 'Ana Santos', '09171500001', 'MEMBER', 100.00, 15000, '2026-01-05 09:00:00'),
 (15001, 15000, 'REF15-02', '8800215000000002', 'Ben Cruz', '09171500002', 'MEMBER', 250.00, 15000, '2026-01-05 09:00:00'),
 (15002, 15001, 'REF15-03', '8800115000000002', 'Approval Corporate', NULL, 'CORPORATE', 500.00, 15000, '2026-01-05 10:00:00'),
 (15003, 15002, 'REF15-04', '8800215000000002', 'Ben Cruz', '09171500002', 'MEMBER', 75.00, 15000, '2026-01-05 11:00:00')
ON CONFLICT DO NOTHING;

-- Fund transfer requests and summary. Unit 16000 (user ftreport / report123) requested 12
-- batches in February 2026 (PENDING, APPROVED, REJECTED in turn, two lines each); the lines of the
-- approved ones are booked as fund transfers.
INSERT INTO unit (unit_id, code, name, status, unit_type, account_number, balance_summary, fund_transfer_member,
 fund_transfer_corporate, using_loyalty, loyalty_whitelable, effective_date_from) VALUES
 (16000, 'FTR16', 'Report Merchant', 'ACT', 'MERCHANT', '8800116000000001', 50000.00, true, true, false, false, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary, created_date) VALUES
 (16000, 1, 16000, 50000.00, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id,
 organization_unit_id) VALUES
 (16000, 'ftreport', 'Fund Transfer Reporter', 'MERCHANT', 'ACT',
  '$2a$10$ZO2QdsPmV3BFG5TqfKJF9ueEmacm4I6sAgoW4LQwK/tppfERX3bXG', '2024-01-01', 1, 16000, 16000)
ON CONFLICT DO NOTHING;

INSERT INTO fund_transfer_header (fund_transfer_header_id, batch_id, organization_id, destination, total_count,
 total_amount, status, remarks, created_by, created_date, last_update_by, last_update_date)
SELECT 16000 + g, '00001600000' || lpad((g + 1)::text, 2, '0'), '1',
 CASE WHEN g % 2 = 0 THEN 'Member' ELSE 'Corporate' END, 2, (g + 1) * 100 + 50.00,
 (ARRAY['PENDING', 'APPROVED', 'REJECTED'])[g % 3 + 1], CASE WHEN g % 3 = 2 THEN 'Wrong amounts' END, 16000,
 timestamp '2026-02-01 09:00' + g * interval '2 days', CASE WHEN g % 3 > 0 THEN 16000 END,
 CASE WHEN g % 3 > 0 THEN timestamp '2026-02-01 10:00' + g * interval '2 days' END
FROM generate_series(0, 11) g
ON CONFLICT DO NOTHING;

INSERT INTO fund_transfer_line (fund_transfer_line_id, fund_transfer_header_id, reference_id, account_number,
 full_name, mobile_number, destination_type, amount, created_by, created_date)
SELECT 16000 + 2 * g + k, 16000 + g, 'REF16-' || (2 * g + k), CASE WHEN g % 2 = 0 THEN '880021600000000' ELSE
 '880011600000000' END || (k + 2), CASE WHEN g % 2 = 0 THEN (ARRAY['Carla Reyes', 'Dan Lim'])[k + 1] ELSE
 (ARRAY['Corp One', 'Corp Two'])[k + 1] END, CASE WHEN g % 2 = 0 THEN '0917160000' || k END,
 CASE WHEN g % 2 = 0 THEN 'MEMBER' ELSE 'CORPORATE' END, CASE WHEN k = 0 THEN (g + 1) * 100.00 ELSE 50.00 END,
 16000, timestamp '2026-02-01 09:00' + g * interval '2 days'
FROM generate_series(0, 11) g, generate_series(0, 1) k
ON CONFLICT DO NOTHING;

INSERT INTO transaction_header (transaction_header_id, transaction_number, transaction_type_code, description, status,
 currency, entered_amount, accounted_amount, exchange_rate, src_type, src_org_number, src_account_name,
 src_account_number, dst_type, dst_org_number, dst_account_name, dst_account_number, transaction_time_stamp,
 payment_time_stamp, created_date)
SELECT l.fund_transfer_line_id, t.code || '_16' || l.fund_transfer_line_id, t.code, h.batch_id, 'APP', 'PHP',
 l.amount, l.amount, 1.00, 'MERCHANT', 1, 'Report Merchant', '8800116000000001', t.dst, 1, l.full_name,
 l.account_number, h.last_update_date, h.last_update_date, h.last_update_date
FROM fund_transfer_line l JOIN fund_transfer_header h ON h.fund_transfer_header_id = l.fund_transfer_header_id
 JOIN (VALUES ('Member', 'FDTRFCORVA', 'MEMBER'), ('Corporate', 'FDTRFCORCOR', 'MERCHANT')) t (destination, code, dst)
 ON t.destination = h.destination
WHERE h.fund_transfer_header_id BETWEEN 16000 AND 16011 AND (h.fund_transfer_header_id - 16000) % 3 = 1
ON CONFLICT DO NOTHING;

-- A system admin of no organization (superadmin: super123), and a co-brand, a biller and a
-- merchant of the second organization, Draritor Partner
INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from) VALUES
 (20000, 'superadmin', 'Super Admin', 'SYS_ADM', 'ACT', '$2a$10$5Zw9OsLZLR727EvHvVU9T.B5RzVULe9SESLP6qIzgrAuEzELqKYoy', '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO co_brand (cobrand_id, code, name, account, balance_summary, is_active, effective_date_from, login_id, organization_id) VALUES
 (20000, 'CB.20000', 'Partner co-brand', '8800300000020000', 0, true, '2024-01-01', 'partnercobrand', 3000)
ON CONFLICT DO NOTHING;

INSERT INTO unit (unit_id, code, name, status, login_id, account_number, unit_type, effective_date_from, balance_summary,
 function_group_id, using_loyalty, loyalty_whitelable, fund_transfer_corporate, fund_transfer_member) VALUES
 (20001, 'BLR.P01', 'Partner Biller', 'ACT', 'partnerbiller', '8800300000020001', 'BILLER', '2024-01-01', 0, 11, false, false, false, false),
 (20002, 'M.P.20002', 'Partner Shop', 'ACT', 'partnershop', '8800300000020002', 'MERCHANT', '2024-01-01', 0, NULL, false, false, false, false)
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary, created_date) VALUES
 (20001, 3000, 20001, 0, '2024-01-01'),
 (20002, 3000, 20002, 0, '2024-01-01')
ON CONFLICT DO NOTHING;

-- Every unit has a last update date, as the screens take it to
UPDATE unit SET last_update_date = coalesce(effective_date_from, DATE '2024-01-01') WHERE last_update_date IS NULL;

-- Every unit has a balance; the fund transfer senders 13000 and 14000 have money to send
UPDATE unit SET balance_summary = 1000000.00 WHERE unit_id IN (13000, 14000) AND balance_summary IS NULL;
UPDATE unit SET balance_summary = 0 WHERE balance_summary IS NULL;

SELECT setval('hibernate_sequence', GREATEST(100000, (SELECT last_value FROM hibernate_sequence)));

-- Fund transfer approval and requests. Corporate unit 38000 is in no organization; batch
-- 38000 of unit 16000 (March 2026) has no total amount nor count.
INSERT INTO unit (unit_id, code, name, status, unit_type, account_number, balance_summary, fund_transfer_member,
 fund_transfer_corporate, using_loyalty, loyalty_whitelable, effective_date_from, last_update_date) VALUES
 (38000, 'FTC38', 'Unlisted Corporate', 'ACT', 'CORPORATE', '8800138000000001', 0.00, false, false, false, false,
  '2024-01-01', '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO fund_transfer_header (fund_transfer_header_id, batch_id, organization_id, destination, status, created_by,
 created_date) VALUES
 (38000, '0000380000001', '1', 'Member', 'REJECTED', 16000, '2026-03-10 09:00:00')
ON CONFLICT DO NOTHING;
