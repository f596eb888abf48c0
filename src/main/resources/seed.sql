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

-- issue 9: merchants (units of organization 1 and of a co-brand, two free units, the co-brand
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

INSERT INTO transaction_type (transaction_type_id, trans_type_code, trans_type_name) VALUES
 (9000, 'MPAY', 'Merchant payment')
ON CONFLICT DO NOTHING;

INSERT INTO transaction_header (transaction_header_id, transaction_number, transaction_type_code, description, status,
 entered_amount, src_account_number, dst_account_number, transaction_time_stamp) VALUES
 (9001, 'TRX900000009001', 'MPAY', 'Payment from member', 'SETTLED', 100000, '8800100000000001', '8800900000009001', '2024-03-01 10:00:00'),
 (9002, 'TRX900000009002', 'MPAY', 'Payment from member', 'SETTLED', 75000, '8800100000000001', '8800900000009001', '2024-03-02 11:00:00'),
 (9003, 'TRX900000009003', 'MREFUND', 'Refund to member', 'SETTLED', 25000, '8800900000009001', '8800100000000001', '2024-03-05 09:30:00')
ON CONFLICT DO NOTHING;

INSERT INTO transaction_line (transaction_line_id, transaction_header_id, organization, account_number, unit_type, dr_cr,
 trx_amount, balance_before_trx, balance_after_trx, status) VALUES
 (9001, 9001, 1, '8800900000009001', 'MERCHANT', 2, 100000, 0, 100000, 'SETTLED'),
 (9002, 9002, 1, '8800900000009001', 'MERCHANT', 2, 75000, 100000, 175000, 'SETTLED'),
 (9003, 9003, 1, '8800900000009001', 'MERCHANT', 1, 25000, 175000, 150000, 'SETTLED')
ON CONFLICT DO NOTHING;

-- issue 10: merchant masters (units of every type, the second organization the ledger names, and
-- a merchant unit user of organization 202302 with its ledger)
INSERT INTO organization (organization_id, organization_code, name, account_number) VALUES
 (10000, '202202', 'Draritor Fuel', '8800202202000001')
ON CONFLICT DO NOTHING;

INSERT INTO function_group (function_group_id, function_group_code, name) VALUES
 (11, 'MERCHANT', 'Merchant')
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
-- end of issue 10

-- issue 13: fund transfer to members. Unit 13000 has the fund-transfer-member flag, unit 13001 has no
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

-- issue 14: fund transfer to corporates. Unit 14000 has the fund-transfer-corporate flag (user
-- ftcorporate, password unit123); corporates 14001 and 14002 belong to organization 1 and unit 14000
-- nominated both.
INSERT INTO unit (unit_id, code, name, status, account_number, unit_type, mobile_number, fund_transfer_member, fund_transfer_corporate, using_loyalty, loyalty_whitelable) VALUES
 (14000, 'FTC14000', 'Corporate Sender Merchant', 'ACT', '8800114000000', 'MERCHANT', '081400014000', false, true, false, false),
 (14001, 'CRP14001', 'PT Alpha Corporate', 'ACT', '8800214000001', 'CORPORATE', '081400014001', false, false, false, false),
 (14002, 'CRP14002', 'PT Beta Corporate', 'ACT', '8800214000002', 'CORPORATE', '081400014002', false, false, false, false)
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id) VALUES
 (14000, 'ftcorporate', 'Corporate Transfer User', 'MERCHANT', 'ACT', '$2a$10$XTfqP9DtP1V1nQz21sidxu6gpKZUCm30ksEq4yB7c15htMqev27la', '2024-01-01', 1, 14000)
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary, created_date) VALUES
 (14001, 1, 14001, 0, '2024-01-01'),
 (14002, 1, 14002, 0, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO merchant_nominated_user (merchant_nominated_user_id, va_number, unit_id, nominator_unit_id, unit_type, status, created_date) VALUES
 (14001, '8800214000001', 14001, 14000, 'CORPORATE', 'APPROVED', '2024-01-01'),
 (14002, '8800214000002', 14002, 14000, 'CORPORATE', 'APPROVED', '2024-01-01')
ON CONFLICT DO NOTHING;

SELECT setval('hibernate_sequence', GREATEST(100000, (SELECT last_value FROM hibernate_sequence)));
