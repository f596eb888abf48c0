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

SELECT setval('hibernate_sequence', GREATEST(100000, (SELECT last_value FROM hibernate_sequence)));
