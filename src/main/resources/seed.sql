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

-- issue 8: unit screens. An agent unit (login unitagent / agent123) of organization 1 with a balance and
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

SELECT setval('hibernate_sequence', GREATEST(100000, (SELECT last_value FROM hibernate_sequence)));
